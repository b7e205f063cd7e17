/*
 * Allows a per-account daily notification to load and show when the stored last-shown time for
 * that account is not today, or, if it is today, when notifications are enabled. Both checks read
 * the same key and apply the same rule.
 */
package app.notify.condition;

import cn.brivovia.library.util.TimeUtils2;
import desktop.NotificationUtil;
import app.prefs2.SdkEnvironment;

public class DailyNotificationCondition implements ShowCondition {
    public static final String KEY_DESKTOP_DAILY_NOTIFICATION_TIME = "desktop_daily_notification_time";
    public static final String KEY_TRIGGER_REQUEST_TIME = "key_trigger_request_time";

    private final String accountKey;

    public DailyNotificationCondition(String accountKey) {
        this.accountKey = accountKey;
    }

    public static String dailyKey(String accountKey) {
        // Builds the per-account storage key; for example, account "u1" gives
        // "u1_desktop_daily_notification_time".
        return String.format("%s_%s", accountKey, KEY_DESKTOP_DAILY_NOTIFICATION_TIME);
    }

    @Override
    public boolean canLoad() {
        // A missing entry reads as 0L.
        long lastUpdateTime = SdkEnvironment.getInstance().getKeyValueStorage().get(
                dailyKey(accountKey), 0L);
        // 当天没展示过则请求，否则看通知是否可用
        return !TimeUtils2.isToday(lastUpdateTime) || NotificationUtil.isEnabled();
    }

    @Override
    public boolean canShow() {
        long lastUpdateTime = SdkEnvironment.getInstance().getKeyValueStorage().get(
                dailyKey(accountKey), 0L);
        // 当天没展示过则展示，否则看通知是否可用
        return !TimeUtils2.isToday(lastUpdateTime) || NotificationUtil.isEnabled();
    }

}
