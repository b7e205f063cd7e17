/*
 * Finds the text color the system uses in notifications. It builds a blank notification, inflates
 * its content layout and reads the title's color. Without a title view, it uses the color of the
 * largest text in the layout. The result is cached in a static field, and isLightColor classifies
 * a color by brightness.
 */
package cn.brivovia.library.util;

import android.app.Application;
import android.app.Notification;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.prefs2.SdkEnvironment;
import log.Logger2;

/**
 * 获取通知文字颜色,当文字颜色不风格配置时使用该方法
 *
 */
public class NotificationColorUtils {

    private static int notificationTextColor;
    private static float notificationTextSize;

    public static int getNotificationTextColor() {
        // Zero means not yet computed; if discovery fails or finds color 0, the work repeats on
        // the next call.
        if (notificationTextColor == 0) {
            Application context = SdkEnvironment.getInstance().getApplication();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            try {
                Notification notification = builder.build();
                RemoteViews contentView = notification.contentView;
                // On API 24 and later a built notification may have no contentView, so one is
                // recreated from the notification.
                if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentView = Notification.Builder.recoverBuilder(context, notification).createContentView();
                }
                ViewGroup notificationLayout = (ViewGroup) LayoutInflater.from(context).inflate(contentView.getLayoutId(), null);
                if (notificationLayout != null) {
                    TextView title = (TextView) notificationLayout.findViewById(android.R.id.title);
                    if (title == null) {
                        notificationTextColor = findLargestTextColor(notificationLayout);
                    } else {
                        notificationTextColor = title.getCurrentTextColor();
                    }
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return notificationTextColor;
    }

    public static boolean isLightColor(int color) {
        // Weighted brightness on a 0-255 scale: white gives 255 and counts as light; pure red
        // gives 0.30 * 255 = 76.5 and counts as dark.
        return (0.30 * Color.red(color) + 0.59 * Color.green(color) + 0.11 * Color.blue(color)) >= 127.0;
    }

    /**
     * find largest font text color
     */
    private static int findLargestTextColor(View view) {

        // Depth-first walk. The static size keeps the largest size seen, across calls too, and
        // only strictly larger text replaces the color, so among equal sizes the first one found
        // wins.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getTextSize() > notificationTextSize) {
                notificationTextColor = text.getCurrentTextColor();
                notificationTextSize = text.getTextSize();
            }
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLargestTextColor(((ViewGroup) view).getChildAt(i));
            }
        }

        return notificationTextColor;
    }
}
