package compat;

import android.content.Context;
import android.os.Build;

/**
 * Broadcast rules across Android versions.
 */
public final class BroadcastCompat {

    private BroadcastCompat() {
    }

    /**
     * Whether an implicit broadcast (no package set) still reaches receivers declared in manifests:
     * from Android 8 on it does not for an app that targets Android 8 or later.
     */
    public static boolean allowImplicitBroadcast(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O;
    }
}
