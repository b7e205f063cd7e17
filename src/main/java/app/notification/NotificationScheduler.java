/*
 * Wraps AlarmManager, the notifications receiver and the push service behind one process-wide
 * instance that reaches the application and key-value storage through SdkEnvironment. Alarms go to
 * NotificationsReceiver as broadcasts sharing one action and request code 0, so every scheduled
 * alarm and cancelAlarm refer to the same PendingIntent slot. Push messages start
 * NotificationsPushService directly, and the force-push and start-service signals go out as plain
 * broadcasts.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.modules.notification.PushMessage;
import cn.brivovia.gamemanager.modules.notification.receiver.NotificationsReceiver;
import cn.brivovia.gamemanager.modules.notification.service.NotificationsPushService;
import cn.brivovia.library.util.TimeUtils2;
import log.Logger2;
import notification.NotificationInfo;
import pushmessage.PushMessageTracker;

/**
 * 简单包装一下AlarmManager, PushService。
 */
public class NotificationScheduler {

    /**
     * The holder class makes the single instance when it is first loaded, which the JVM does only
     * once.
     */
    public static NotificationScheduler getInstance() {
        return SingletonHolder.getInstance();
    }

    private NotificationScheduler() {
    }

    /**
     * 取消闹钟通知
     */
    public void cancelAlarm(int messageId) {
        Context context = SdkEnvironment.getInstance().getApplication();
        // The intent matches the one the scheduling methods build. PendingIntent matching ignores
        // extras, so this cancels whichever alarm was set last.
        Intent intent = new Intent(context, NotificationsReceiver.class);
        intent.setAction("cn.brivovia.gamemanager.notifications.showNotification");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null)
            am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    /**
     * 通知栏权限监控
     */
    public void checkNotificationEnabled() {
        try {
            // Reports only when notifications are disabled; any failure, including errors, is
            // logged and not rethrown.
            boolean enabled = NotificationManagerCompat.from(SdkEnvironment.getInstance().getApplication()).areNotificationsEnabled();
            if (!enabled) {
                PushMessageTracker.reportPermissionEnabled();
            }
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    public void sendForcePushBroadcast() {
        // 今天已推送过则不再强弹
        if (!TimeUtils2.isToday(SdkEnvironment.getInstance().getKeyValueStorage().get("notifications_push_last_time", 0L))) {
            Logger2.debug("");
            Intent intent = new Intent();
            intent.setAction("cn.brivovia.gamemanager.notifications.push.force");
            SdkEnvironment.getInstance().getApplication().sendBroadcast(intent);
        }
    }

    /**
     * 安排提示
     */
    public void scheduleShowNotification(long showTime, int registerType) {
        Context context = SdkEnvironment.getInstance().getApplication();
        Intent intent = new Intent(context, NotificationsReceiver.class);
        intent.setAction("cn.brivovia.gamemanager.notifications.showNotification");
        intent.putExtra("", registerType);
        intent.putExtra("show_type", 1);
        intent.putExtra("getGiftTime", showTime);
        // FLAG_UPDATE_CURRENT swaps in the new extras, so the receiver sees this call's showTime
        // and registerType. Because the action and request code are shared, AlarmManager.set
        // replaces any earlier alarm with this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP reads showTime as wall-clock milliseconds and wakes the device when it
            // fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
        }
    }

    /**
     * 安排通知消息
     */
    public void scheduleMessage(NotificationInfo info, long showTime) {
        Context context = SdkEnvironment.getInstance().getApplication();
        Intent intent = new Intent(context, NotificationsReceiver.class);
        intent.setAction("cn.brivovia.gamemanager.notifications.showNotification");
        // With flags 0, an existing PendingIntent with this action keeps its earlier extras, such
        // as those set by scheduleShowNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, showTime, pendingIntent);
        }
    }

    public void sendPushMessage(String action, PushMessage info) {
        try {
            Context context = SdkEnvironment.getInstance().getApplication();
            if (context != null) {
                // startService can throw when the system does not let the app start a service
                // right now. The catch below logs that as a warning.
                Intent intent = new Intent(context, NotificationsPushService.class);
                intent.setAction("cn.brivovia.gamemanager.notifications.showPushMessage");
                intent.putExtra("push_msg_type", action);
                intent.putExtra("push_msg_message", info);
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    public void sendStartServiceBroadcast() {
        // The start-up time is written before the broadcast is sent, so the stored value is
        // already in place when the receiver runs.
        SdkEnvironment.getInstance().getKeyValueStorage().put("pre_key_client_start_up_last_time", System.currentTimeMillis());
        Intent start = new Intent(SdkEnvironment.getInstance().getApplication(), NotificationsReceiver.class);
        start.setAction("cn.brivovia.gamemanager.notifications.push.start.service");
        SdkEnvironment.getInstance().getApplication().sendBroadcast(start);
    }

    /**
     * Initialization-on-demand holder for the one NotificationScheduler.
     */
    public static class SingletonHolder {
        private static final NotificationScheduler INSTANCE = new NotificationScheduler();

        private SingletonHolder() {
        }

        public static NotificationScheduler getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
