package ui.systembar;

import android.os.Build;

/**
 * System version checks for the status bar modes.
 */
public class OsVersion {

    /** Translucent status bar, from KitKat on. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Marshmallow or later: the platform light status bar flag is there. */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
