package statusbar;

import android.os.Build;

/**
 * System version checks for the status bar styles.
 */
public class StatusBarUtils {

    /** Translucent status bar, from KitKat on. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** The platform light status bar flag (dark icons), from Marshmallow on. */
    public static boolean isLightStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
