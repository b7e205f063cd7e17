package com.calvitia.sdk.proxy;

import android.os.Binder;
import android.os.UserHandle;

import com.calvitia.sdk.client.VirtualClient;

/**
 * User ids as the virtual space sees them: the guest's own user comes from its virtual uid, the
 * host's from the process.
 */
public class UserIdProvider {

    /**
     * User of the guest running in this process (the host's before the client is set up).
     */
    public static int getUserId() {
        return UserHandle.getUserId(VirtualClient.getInst().getVirtualClientUid());
    }

    public static int getCallingUserId() {
        return UserHandle.getUserId(Binder.getCallingUid());
    }

    public static int getHostUserId() {
        return UserHandle.myUserId();
    }

    /**
     * User 0, taken when an intent names no user.
     */
    public static int getDefaultUserId() {
        return 0;
    }
}
