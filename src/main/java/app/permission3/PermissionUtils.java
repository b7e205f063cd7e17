/*
 * Answers whether the app holds a named permission, with shortcuts for storage, Wi-Fi state and
 * phone state. The check used depends on both the device SDK level and the app's target SDK.
 */
package app.permission3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import appinfo.AppInfoUtils;

public class PermissionUtils {

    /**
     * 是否应用拥有存储空间读写的权限
     */
    public static boolean hasStoragePermission(Context context) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        return hasPermission(context, permission);
    }

    public static boolean hasWifiStatePermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * read_phone_state是否有了
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context reports no permission instead of throwing.
        if (context == null) {
            return false;
        }
        boolean result = false;
        int targetSdkVersion = AppInfoUtils.getTargetSdkVersion(context);
        // Only an API 23+ device running an app that targets 23+ relies on checkSelfPermission
        // alone. Every other case goes through PermissionChecker2, which also consults the app op
        // when one maps to the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= 23 时
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // M方案兼容
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // 虽运行在Android6.0及以上设备，但app采用旧的权限机制
                result = PermissionChecker2.checkPermission(context, permission) ==
                        PermissionChecker2.PERMISSION_GRANTED;
            }
        } else {
            // 运行在Android6.0以下设备
            result = PermissionChecker2.checkPermission(context, permission) ==
                    PermissionChecker2.PERMISSION_GRANTED;
        }
        return result;
    }
}
