/*
 * Throttles upgrade-reminder requests and limits their display to hours at or after a remotely
 * configured start hour.
 */
package app.notify.condition;

import java.util.Calendar;

import app.configs.RemoteConfig;
import app.prefs2.SdkEnvironment;

/**
 * 升级提醒通知展示时间检测
 */
public class UpgradeTimeCondition implements ShowCondition {
    public static final String CONFIG_DESKTOP_UPGRADE_NOTIFICATION_TIME = "desktop_upgrade_notification_time";
    public static final String KEY_TRIGGER_REQUEST_TIME = "key_trigger_request_time";

    @Override
    public boolean canLoad() {
        long requestLastTime = SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_TRIGGER_REQUEST_TIME, 0L);
        // The window is 10 * 1000 ms, so a call 5 s after the stored time returns false and leaves
        // the time unchanged, while a call 12 s after stores the new time and returns true.
        if (System.currentTimeMillis() - requestLastTime < 10 * 1000) {
            return false;
        }
        SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_TRIGGER_REQUEST_TIME, System.currentTimeMillis());
        return true;
    }

    @Override
    public boolean canShow() {
        // 默认 9 点前不提醒
        int start = RemoteConfig.getInstance().getValueOrDefault(CONFIG_DESKTOP_UPGRADE_NOTIFICATION_TIME, 9);
        // HOUR_OF_DAY runs 0–23 in the default time zone, so 8:59 gives 8 and fails the default
        // start of 9.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= start;
    }
}
