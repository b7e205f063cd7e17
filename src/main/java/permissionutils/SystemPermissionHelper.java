package permissionutils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The two special permissions that are not granted through the runtime dialog: drawing over other
 * apps and writing system settings. Both are granted by default before Android 6.
 */
public final class SystemPermissionHelper {

    private SystemPermissionHelper() {
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.System.canWrite(context);
    }
}
