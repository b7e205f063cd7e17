/*
 * The default strategy for turning a NotificationInfo into a Notification. It first loads the
 * message image. deliverNotification then calls createBuilder, which gathers the content view, a
 * tap intent and an optional dismiss intent, and passes the built notification to the callback.
 * The create methods are public and overridable, so a subclass can replace one piece, such as the
 * content view, and keep the rest of the flow. Each step fetches its Context from the
 * SdkEnvironment application.
 */
package app.notification2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.NotificationHelper;
import app.TextFormatter;
import app.notification.IntentUtils;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.network.DataCallback;
import notify.NotificationBuilderFactory;
import notification.NotificationInfo;
import notification2.NotificationColors;
import app.prefs2.SdkEnvironment;

public class NotificationBuilder implements NotificationBuilderStrategy {

    /**
     * Holds the broadcast action that createDeleteIntent attaches for a user dismissal; the
     * private constructor keeps it from being instantiated.
     */
    public static final class NotificationConstants {
        public static final String ACTION_PREFIX = "cn.brivovia.modules.message.BoxMsgNotificationBroadcastReceiver.";
        public static final String NOTIFICATION_CANCEL_BY_USER = ACTION_PREFIX + "cancel_by_user";

        private NotificationConstants() {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildNotification(final NotificationInfo info, final DataCallback<Notification> callback) {
        // Loads the image for every message whatever its type; the resulting bitmap reaches
        // createContentView through deliverNotification.
        ImageUtils.loadImageWithListener(info.msgImgUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoadError(String imgKey, Exception e) {
                // On a load error the notification is still built, with a null bitmap.
                deliverNotification(info, null, callback);
            }

            @Override
            public void onImageLoadFinish(String imgKey, Drawable resource) {
                // Delivery from this listener happens only for a BitmapDrawable result.
                if (resource instanceof BitmapDrawable) {
                    deliverNotification(info, ((BitmapDrawable) resource).getBitmap(), callback);
                }
            }
        });
    }

    public PendingIntent createContentIntent(Context context, NotificationInfo notificationInfo) {
        // The tap intent targets the message url and carries the message's stat map.
        Intent intent = IntentUtils.createIntentWithQuery(notificationInfo.url, notificationInfo.toStatMap());

        // msgId is the request code, so messages with different ids get separate PendingIntents
        // instead of sharing one; FLAG_IMMUTABLE stops receivers from altering the intent.
        return PendingIntent.getActivity(context, notificationInfo.msgId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent createDeleteIntent(Context context, NotificationInfo info) {
        PendingIntent pi = null;
        // A dismiss intent exists only when typeId is positive and msgIdText is non-empty;
        // otherwise this returns null and createBuilder sets none.
        if (info.typeId > 0 && !TextUtils.isEmpty(info.msgIdText)) {
            Intent deleteIntent = new Intent();
            deleteIntent.setAction(NotificationConstants.NOTIFICATION_CANCEL_BY_USER);
            // The receiver of the cancel action reads the stats from the msg_stat_map extra.
            deleteIntent.putExtra("msg_stat_map", info.toStatMap());

            pi = PendingIntent.getBroadcast(context, info.msgId, deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return pi;
    }

    public RemoteViews createContentView(NotificationInfo info, Bitmap iconBitmap) {
        Context packageContext = SdkEnvironment.getInstance().getApplication();
        // The layout is resolved against the application's own package name.
        RemoteViews contentView = new RemoteViews(packageContext.getPackageName(), R.layout.app_notification);

        // 设置Title和Text的颜色
        contentView.setTextColor(R.id.tvNotifTitle, NotificationColors.getTitleColor());
        contentView.setTextColor(R.id.tvNotifText, NotificationColors.getMsgColor());

        // Title and content may contain HTML markup, which is rendered as styled text here; the
        // ticker uses a tag-stripped title instead.
        contentView.setTextViewText(R.id.tvNotifTitle, Html.fromHtml(info.title));
        contentView.setTextViewText(R.id.tvNotifText, Html.fromHtml(info.content));
        // Button text is set only when present; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(info.btnText)) {
            contentView.setTextViewText(R.id.btnAction, info.btnText);
        }
        return contentView;
    }

    /**
     * Builds synchronously and reports only through onSuccess; it is reached either from an
     * image-load listener or directly.
     */
    public void deliverNotification(NotificationInfo info, Bitmap iconBitmap, DataCallback<Notification> callback) {
        Context context = SdkEnvironment.getInstance().getApplication();
        Notification notification =
                createBuilder(context, info, iconBitmap)
                        .build();


        callback.onSuccess(notification);
    }

    public NotificationCompat.Builder createBuilder(Context context, NotificationInfo info, Bitmap iconBitmap) {
        NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder();
        builder.setSmallIcon(NotificationHelper.getSmallIconRes());
        builder.setTicker(TextFormatter.removeHtmlTags(info.title));
        // The timestamp is the build time, not any time carried in the message.
        builder.setWhen(System.currentTimeMillis());
        // createContentView is overridable, so a subclass such as the image builder swaps in its
        // own view here.
        builder.setContent(createContentView(info, iconBitmap));
        builder.setContentIntent(createContentIntent(context, info));
        PendingIntent deleteIntent = createDeleteIntent(context, info);
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        return builder;
    }
}
