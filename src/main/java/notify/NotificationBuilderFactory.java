package notify;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.prefs2.SdkEnvironment;

/**
 * Builders for the app's push notifications, on the push channel (created on first use from
 * Android 8 on).
 */
public class NotificationBuilderFactory {

    public static final String CHANNEL_ID = "push_message";
    private static final String CHANNEL_NAME = "消息通知";

    public static NotificationCompat.Builder createBuilder() {
        Application context = SdkEnvironment.getInstance().getApplication();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
