/*
 * Sets a launcher badge count by writing it into the given Notification through reflection, then
 * returns that same, now modified, instance.
 */
package app.badge;

import android.app.Application;
import android.app.Notification;

import androidx.annotation.NonNull;

import cn.brivovia.library.launcherbadge.NotificationBadgeBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米应用角标
 */
public class XiaomiBadger implements NotificationBadgeBuilder {

    private static final String xiaomiMessage = "Xiaomi phones must send notification";

    @Override
    public Notification buildBadgeNotification(@NonNull Application application, Notification notification, int badgeCount) throws Exception {
        // A notification is required because the count is stored on it, so null fails at once with
        // the fixed message.
        if (notification == null) {
            throw new Exception(xiaomiMessage);
        }
        // If the field or the setter is absent, the reflective exception reaches the caller
        // through the throws clause.
        Field field = notification.getClass().getDeclaredField("extraNotification");
        Object extraNotification = field.get(notification);
        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
        method.invoke(extraNotification, badgeCount);
        return notification;
    }
}
