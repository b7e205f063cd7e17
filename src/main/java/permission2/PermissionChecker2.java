/*
 * Static helpers that report whether the app holds a permission, one through app-op modes and one
 * through runtime permission checks.
 */
package permission2;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionChecker2 {

    public static boolean checkOpPermission(Context context, String op, String permission) {
        AppOpsManager mAppOpsManager =
                (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
        int mode = mAppOpsManager.checkOpNoThrow(op, Process.myUid(),
                context.getPackageName());
        // MODE_DEFAULT defers to the normal permission check. Any other mode counts as granted
        // only when it is MODE_ALLOWED, so MODE_IGNORED and MODE_ERRORED return false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    public static boolean hasRuntimePermission(Context context, String permission) {
        boolean hasRuntimePermission = false;
        try {
            // Below Android M, permissions are granted at install, so true is returned; an
            // exception thrown by the check also counts as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    hasRuntimePermission = true;
                } else {
                    hasRuntimePermission = false;
                }
            } else {
                hasRuntimePermission = true;
            }
        } catch (Exception localException) {
            hasRuntimePermission = true;
        }
        return hasRuntimePermission;
    }
}
