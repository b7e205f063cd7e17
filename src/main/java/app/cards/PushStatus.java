/*
 * Each method reads one current setting and commits a single tech event saying whether it is open
 * or closed. They share no state and can be called in any order, but each needs SdkEnvironment to
 * be initialized first.
 */
package app.cards;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.AppOpsUtils;

import app.prefs2.SdkEnvironment;

/**
 * 消息推送、悬浮窗、状态栏工具的开关统计
 */
public class PushStatus {

    /**
     * The overlay check uses the Application held by SdkEnvironment.
     */
    public static void reportFloatPermission() {
        Application application = SdkEnvironment.getInstance().getApplication();
        if (AppOpsUtils.canDrawOverlays(application)) {
            // 悬浮窗权限已开启
            BizLogBuilder2.makeTech("float_permission_open").commit();
        } else {
            // 悬浮窗权限未开启
            BizLogBuilder2.makeTech("float_permission_close").commit();
        }
    }

    public static void reportPushEnabled() {
        NotificationManagerCompat from = NotificationManagerCompat.from(SdkEnvironment.getInstance().getApplication());
        // 使用areNotificationsEnabled()方法判断权限是否开启
        boolean areNotificationsEnabled = from.areNotificationsEnabled();
        if (areNotificationsEnabled) {
            // 推送权限已开启
            BizLogBuilder2.makeTech("tzl_push_open").commit();
        } else {
            // 推送权限未开启
            BizLogBuilder2.makeTech("tzl_push_close").commit();
        }
    }

    public static void reportStatusBarTools() {
        // A missing key counts as enabled, so a device that never stored this setting reports
        // tzl_tool_open.
        boolean enabled = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_on_status_bar_tools", true);
        if (enabled) {
            // 状态栏工具已开启
            BizLogBuilder2.makeTech("tzl_tool_open").commit();
        } else {
            // 状态栏工具已关闭
            BizLogBuilder2.makeTech("tzl_tool_close").commit();
        }
    }

}
