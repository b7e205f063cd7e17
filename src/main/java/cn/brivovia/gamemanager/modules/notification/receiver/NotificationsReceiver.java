package cn.brivovia.gamemanager.modules.notification.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationScheduler;
import app.notification2.NotificationBuilderRouter;
import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.modules.notification.model.NotificationModel;
import cn.brivovia.library.network.DataCallback;

import log.Logger2;

import notification.NotificationInfo;

import java.util.List;

/**
 * Receiver of the notification alarms and broadcasts: a due alarm shows the stored local
 * notifications that are due; a forced push or a start fetches them from the server first. The
 * next one is set as the alarm. Package changes are only logged.
 */
public class NotificationsReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOW_NOTIFICATION = "cn.brivovia.gamemanager.notifications.showNotification";
    public static final String ACTION_PUSH_FORCE = "cn.brivovia.gamemanager.notifications.push.force";
    public static final String ACTION_START_SERVICE = "cn.brivovia.gamemanager.notifications.push.start.service";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        final NotificationModel model = new NotificationModel();
        switch (action) {
            case ACTION_SHOW_NOTIFICATION:
                model.loadLocalNotifications(new ShowCallback());
                break;
            case ACTION_PUSH_FORCE:
                SdkEnvironment.getInstance().getKeyValueStorage().put("notifications_push_last_time", System.currentTimeMillis());
                model.fetchNotifications(new ShowCallback());
                break;
            case ACTION_START_SERVICE:
                NotificationScheduler.getInstance().checkNotificationEnabled();
                model.fetchNotifications(new ShowCallback());
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                Logger2.debug("notification# package " + action + " " + intent.getDataString());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the notifications that are due and sets the alarm for the next one.
     */
    private static class ShowCallback implements DataCallback<List<NotificationInfo>> {
        @Override
        public void onSuccess(List<NotificationInfo> data) {
            if (data == null) {
                return;
            }
            long now = System.currentTimeMillis();
            long next = Long.MAX_VALUE;
            for (final NotificationInfo info : data) {
                if (info.showTime <= now) {
                    NotificationBuilderRouter.getInstance().buildNotification(info, new DataCallback<Notification>() {
                        @Override
                        public void onSuccess(Notification notification) {
                            Context context = SdkEnvironment.getInstance().getApplication();
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (manager != null && notification != null) {
                                manager.notify(info.code, notification);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                        }
                    });
                } else if (info.showTime < next) {
                    next = info.showTime;
                    NotificationScheduler.getInstance().scheduleMessage(info, next);
                }
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            Logger2.debug("notification# load fail " + errorCode + " " + errorMessage);
        }
    }
}
