package cn.brivovia.library.util;

import android.content.Context;

/**
 * The app's notification setting.
 */
public class SystemUtil {

    public static boolean isNotificationEnabled(Context context) {
        return DensityUtil.isNotificationEnabled(context);
    }

    public static void openNotificationSettings(Context context) {
        DensityUtil.openNotificationSettings(context);
    }
}
