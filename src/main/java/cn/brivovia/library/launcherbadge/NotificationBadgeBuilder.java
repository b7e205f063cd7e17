package cn.brivovia.library.launcherbadge;

import android.app.Application;
import android.app.Notification;

import androidx.annotation.NonNull;

/**
 * Only application is declared non-null. Implementations may throw any exception, so callers must
 * handle a failed build.
 */
public interface NotificationBadgeBuilder {

    /**
     * build the badge notification, provide what you need
     *
     * @param application  application
     * @param notification origin notification
     * @param number       new badge count
     * @return build notification for the badge
     * @throws Exception error
     */
    Notification buildBadgeNotification(@NonNull final Application application,
                                        final Notification notification,
                                        final int number) throws Exception;

}
