/*
 * Picks an app-op implementation once, when the class loads, based on SDK level, and forwards its
 * three static calls to it. On API 23 and above the calls reach AppOpsManager through
 * AppOpsHelper; below that they return fixed answers.
 */
package app.permission3;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsCompat {

    static {
        // Java allows this assignment before the field's declaration, and because impl has no
        // initializer, the chosen object is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            impl = new Api23Impl();
        } else {
            impl = new LegacyImpl();
        }
    }

    /**
     * Typed as the base class so that either implementation fits.
     */
    private static LegacyImpl impl;

    public static final int MODE_IGNORED = AppOpsManager.MODE_IGNORED;

    private AppOpsCompat() {

    }

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return impl.noteProxyOp(context, op, proxiedPackageName);
    }

    public static int noteOp(Context context, String op, int uid, String packageName) {
        return impl.noteOp(context, op, uid, packageName);
    }

    public static String permissionToOp(String permission) {
        return impl.permissionToOp(permission);
    }

    public static class LegacyImpl {
        public int noteProxyOp(Context context, String op, String proxiedPackageName) {
            // Below API 23 every op is reported as ignored.
            return MODE_IGNORED;
        }

        public int noteOp(Context context, String op, int uid, String packageName) {
            return MODE_IGNORED;
        }

        public String permissionToOp(String permission) {
            // A null op makes PermissionChecker2 rely on the runtime permission check alone.
            return null;
        }
    }

    public static class Api23Impl extends LegacyImpl {
        @Override
        public int noteProxyOp(Context context, String op, String proxiedPackageName) {
            return AppOpsHelper.noteProxyOp(context, op, proxiedPackageName);
        }

        @Override
        public int noteOp(Context context, String op, int uid, String packageName) {
            return AppOpsHelper.noteOp(context, op, uid, packageName);
        }

        @Override
        public String permissionToOp(String permission) {
            return AppOpsHelper.permissionToOp(permission);
        }
    }
}
