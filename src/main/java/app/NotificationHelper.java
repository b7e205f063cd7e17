/*
 * Wraps the system NotificationManager: it picks the small-icon resource by SDK level, cancels
 * notifications by id, and posts them. Posting first hands the same id and notification to the
 * launcher badge manager and then calls notify. A RuntimeException from either step is caught and
 * printed rather than thrown to the caller.
 */
package app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.prefs2.SdkEnvironment;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.launcherbadge.IconBadgeNumManager;

import log.Logger2;

/**
 * <p>Description  : NotificationHelper.</p>
 *
 */

public class NotificationHelper {
    private static float scale = 0;
    private static int pendingId = 0;

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static int getSmallIconRes() {
        // Strictly greater than LOLLIPOP: API 21 itself still gets notification_icon, and only API
        // 22 and above use the transparent launcher icon.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher_transparen : R.drawable.notification_icon;
    }

    public static void cancelNotification(Context context, int notificationId) {

        try {
            // Any exception from the service lookup or the cancel call is logged and swallowed, so
            // a failed cancel never reaches the caller.
            getNotificationManager(context).cancel(notificationId);
        } catch (Exception e) {
            Logger2.warn(e);
        }
    }

    /**
     * 发送 Notification, 同时更新桌面图标 Badge.
     */
    public static void showNotification(Context context, int id, Notification notification) {

        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int icon = notification.icon;
            }
            // The badge is applied before notify, so a throw from applyBadge skips posting the
            // notification, while a throw from notify comes after the badge has already changed.
            IconBadgeNumManager.getInstance().applyBadge(SdkEnvironment.getInstance().getApplication(), id, notification);
            getNotificationManager(context).notify(id, notification);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
