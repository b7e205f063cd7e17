/*
 * Thin wrappers over AppOpsManager for API 23 and up, called by AppOpsCompat's Api23Impl. The note
 * methods look up the system service from the given context on each call, while permissionToOp
 * uses the static lookup and needs no context.
 */
package app.permission3;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * @see {@link AppOpsManager}
 */
@TargetApi(Build.VERSION_CODES.M)
public class AppOpsHelper {
    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, proxiedPackageName);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        return context.getSystemService(AppOpsManager.class).noteOp(op, uid, packageName);
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
