/*
 * Badge builder for a launcher that has no badge support here: buildBadgeNotification ignores
 * every argument and always throws an Exception carrying the fixed message below.
 */
package app.badge;

import android.app.Application;
import android.app.Notification;

import androidx.annotation.NonNull;

import cn.brivovia.library.launcherbadge.NotificationBadgeBuilder;

/**
 * 魅族应用角标
 */
public class MeizuBadger implements NotificationBadgeBuilder {

    private static final String notSupportedMessage = "not support : meizu";

    @Override
    public Notification buildBadgeNotification(@NonNull Application application, Notification notification, int badgeCount) throws Exception {
        throw new Exception(notSupportedMessage);
    }
}
