package com.calvitia.sdk.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostNotificationManager;
import com.calvitia.sdk.logger.AppLogger;

/**
 * Whether a virtual app's notification may be posted through the host: not when the host's
 * notifications are switched off, nor (Android O+) when the host channel it goes to is blocked.
 */
public final class NotificationPolicy {
    private static final NotificationPolicy INSTANCE = new NotificationPolicy();

    private NotificationPolicy() {
    }

    public static NotificationPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isAllowed(int userId, Notification notification, String packageName) {
        try {
            NotificationManager manager = (NotificationManager) HostContext.getContext()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            if (manager != null && !manager.areNotificationsEnabled()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() != null) {
                NotificationChannel channel = HostNotificationManager.get().getNotificationChannel(notification.getChannelId());
                if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        return true;
    }
}
