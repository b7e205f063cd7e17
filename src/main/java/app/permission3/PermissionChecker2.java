/*
 * Combines the runtime permission check with the app op that backs the permission, giving granted,
 * denied or denied by app op.
 */
package app.permission3;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Helper for accessing features in {@link PackageManager} and {@link AppOpsManager}
 * in a backwards compatible fashion.
 */
public final class PermissionChecker2 {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Permission result: The permission is denied because the app op is not allowed.
     */
    public static final int PERMISSION_DENIED_APP_OP = -2;

    public static int checkPermission(Context context, String permission) {
        // Checks the calling process itself, using its own pid, uid and package name.
        return checkPermissionOp(context, permission, Process.myPid(), Process.myUid(),
                context.getPackageName());
    }

    public static int checkPermissionOp(Context context, String permission, int pid, int uid, String packageName) {
        // A runtime denial wins before any app op is consulted.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }

        String op = AppOpsCompat.permissionToOp(permission);
        // When no op maps to the permission, which is every permission below API 23, the runtime
        // grant decides alone.
        if (op == null) {
            return PERMISSION_GRANTED;
        } else if (packageName == null) {
            // Without a package name, the uid's first package stands in; a uid with no packages
            // counts as denied.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }

        // Any mode other than allowed, such as ignored, yields -2 even though the runtime
        // permission was granted.
        if (AppOpsCompat.noteProxyOp(context, op,
                packageName) != AppOpsManager.MODE_ALLOWED) {
            return PERMISSION_DENIED_APP_OP;
        }
        return PERMISSION_GRANTED;
    }
}
