package app.permissioncheck;

import android.content.Context;

import com.brivovia.library.permission.PermType;

import app.permission4.PermissionHelper;

/**
 * Whether the app holds the permissions of a permission type.
 */
public final class PermissionChecker2 {

    private PermissionChecker2() {
    }

    public static boolean hasPermission(Context context, PermType type) {
        return PermissionHelper.hasPermission(context, type);
    }
}
