package download.db;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.prefs2.SdkEnvironment;

/**
 * Notifications of the downloads, on their own channel (made on first use from Android 8 on).
 * The type says the state: 32 started/running, 64 progress, 128 paused, 256 failed (retry),
 * 512 complete. Running ones stay until replaced; the rest can be swiped and close on tap. The
 * id decides which notification a later one replaces.
 */
public class NotificationBuilder {

    public static final int TYPE_START = 32;
    public static final int TYPE_PROGRESS = 64;
    public static final int TYPE_PAUSE = 128;
    public static final int TYPE_RETRY = 256;
    public static final int TYPE_COMPLETE = 512;

    private static final String CHANNEL_ID = "download";
    private static final String CHANNEL_NAME = "下载";

    private final Context mContext;
    private int mType;
    private CharSequence mTitle;
    private CharSequence mContent;
    private int mProgress = -1;
    private int mId;
    private long mWhen;
    private Boolean mOngoing;
    private PendingIntent mContentIntent;
    private Notification mNotification;

    private NotificationBuilder(Context context) {
        mContext = context;
    }

    public static NotificationBuilder create() {
        return new NotificationBuilder(SdkEnvironment.getInstance().getApplication());
    }

    public NotificationBuilder setType(int type) {
        mType = type;
        return this;
    }

    public NotificationBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public NotificationBuilder setContent(CharSequence content) {
        mContent = content;
        return this;
    }

    /** Percent, 0 to 100. */
    public NotificationBuilder setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        return this;
    }

    public NotificationBuilder setNotificationId(int id) {
        mId = id;
        return this;
    }

    public NotificationBuilder setNotifyId(int id) {
        return setNotificationId(id);
    }

    public NotificationBuilder setWhen(long when) {
        mWhen = when;
        return this;
    }

    public NotificationBuilder setTimestamp(long timestamp) {
        return setWhen(timestamp);
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        mOngoing = ongoing;
        return this;
    }

    /** Without one, a tap opens the app. */
    public NotificationBuilder setContentIntent(PendingIntent intent) {
        mContentIntent = intent;
        return this;
    }

    public NotificationBuilder build() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = manager();
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        boolean running = mType == TYPE_START || mType == TYPE_PROGRESS;
        boolean ongoing = mOngoing != null ? mOngoing : running;
        builder.setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(mTitle)
                .setContentText(mContent)
                .setWhen(mWhen > 0 ? mWhen : System.currentTimeMillis())
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setOnlyAlertOnce(true);
        if (mProgress >= 0 && (running || mType == TYPE_PAUSE)) {
            builder.setProgress(100, mProgress, false);
        }
        PendingIntent contentIntent = mContentIntent != null ? mContentIntent : launchIntent();
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        mNotification = builder.build();
        return this;
    }

    /** Null before build(). */
    public Notification getNotification() {
        return mNotification;
    }

    public void show() {
        if (mNotification == null) {
            build();
        }
        NotificationManager manager = manager();
        if (manager != null) {
            manager.notify(mId, mNotification);
        }
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent launchIntent() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
