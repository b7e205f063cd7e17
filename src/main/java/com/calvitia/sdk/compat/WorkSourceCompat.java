/*
 * Runs a caller-supplied action with the binder calling work source set to a fixed uid, and
 * restores the previous work source afterwards. Below SDK 29 the action simply runs.
 */
package com.calvitia.sdk.compat;

import android.os.Binder;
import android.os.Build;

public class WorkSourceCompat {

    public interface Action {
        void call() throws Exception;
    }

    public static void runWithCallingWorkSource(Action action) throws Exception {
        // The -1 is never used below SDK 29, because restoring is also limited to SDK 29 and
        // above.
        long ident = -1;
        if (Build.VERSION.SDK_INT >= 29) {
            ident = Binder.clearCallingWorkSource();
            // attribute binder calls made by the action to a fixed work source uid
            Binder.setCallingWorkSourceUid(578875);
        }
        try {
            action.call();
        } finally {
            // Runs in finally, so the earlier work source comes back even when the action throws.
            if (Build.VERSION.SDK_INT >= 29) {
                Binder.restoreCallingWorkSource(ident);
            }
        }
    }
}
