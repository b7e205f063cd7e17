/*
 * Returns the uid that the virtual activity manager service associates with the process id of the
 * current Binder caller.
 */
package com.calvitia.sdk.database;

import android.os.Binder;

import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

public class CallingUidUtils {
    private static int sequence = 1;
    private static int branchState;

    public static int getCallingUid() {
        branchState = (sequence + 11) % 128;
        // This is meaningful only on a thread handling an incoming Binder call; otherwise
        // getCallingPid reports the current process.
        int uidByPid = VirtualActivityManagerService.getDefault().getUidByPid(Binder.getCallingPid());
        int i = branchState;
        sequence = (i + 109) % 128;
        if ((i % 2 != 0 ? '\'' : '6') != '\'') {
            return uidByPid;
        }
        throw null;
    }
}
