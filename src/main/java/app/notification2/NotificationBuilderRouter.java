/*
 * A singleton dispatcher that picks a build strategy by message type. Type 11 goes to
 * ImageNotificationBuilder, and any other type falls back to a plain NotificationBuilder. Handlers
 * are registered once in the private constructor and looked up on each call.
 */
package app.notification2;

import android.app.Notification;

import cn.brivovia.library.network.DataCallback;
import notification.NotificationInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationBuilderRouter implements NotificationBuilderStrategy {

    private final NotificationBuilderStrategy defaultBuilder = new NotificationBuilder();
    private final Map<Integer, NotificationBuilderStrategy> handlers = new LinkedHashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildNotification(NotificationInfo notificationInfo, DataCallback<Notification> callback) {
        // The int type is autoboxed as the map key; for example, type 11 finds the image builder,
        // while type 3 finds nothing and uses the default.
        NotificationBuilderStrategy handler = handlers.get(notificationInfo.type);
        if (handler == null) {
            handler = defaultBuilder;
        }

        handler.buildNotification(notificationInfo, callback);
    }

    private NotificationBuilderRouter() {
        handlers.put(11, new ImageNotificationBuilder());
    }

    public static class InstanceHolder {

        /**
         * The instance is created when InstanceHolder is first accessed, and the JVM's class
         * initialization makes that creation happen once.
         */
        private static final NotificationBuilderRouter instance = new NotificationBuilderRouter();

        private InstanceHolder() {

        }

        public static NotificationBuilderRouter getInstance() {
            return instance;
        }
    }

    public static NotificationBuilderRouter getInstance() {
        return InstanceHolder.getInstance();
    }
}
