/*
 * Turns a PushMsg into either an in-app notice sent over IPC or a system notification, starting
 * from showMessage. A bizType starting with INNER_NOTIFY goes to IPC. Styles 2–4 with an image URL
 * first preload the image and choose a layout in the load callback; every other case posts at once
 * in plain or style 2 form. Each post* method builds a content intent from the decorated target
 * URL and a dismiss broadcast, both keyed by the msgId hash. postNotification then applies the
 * badge, posts the notification and records display or failure. createContentIntent rewrites
 * pushMsg.targetLocation in place.
 */
package cn.brivovia.message.push;

import app.notification.IntentUtils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.launcherbadge.IconBadgeNumManager;
import cn.brivovia.library.notification.pojo.InnerNotifyData;
import cn.brivovia.library.notification.pojo.PushMsg;
import cn.brivovia.library.util.UrlUtils;
import cn.brivovia.library.util.AppOpsUtils;
import cn.brivovia.message.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

import app.TextFormatter;

import bundle.BundleBuilder;

import ui2.DensityUtils;

import app.prefs2.SdkEnvironment;

import log.Logger;

import app.errorreport.ErrorReporter;

import notify.NotificationBuilderFactory;

import pushmessage.PushMessageTracker;

public class PushMsgNotify {

    /**
     * 消息样式定义
     */
    public static final int SHOW_STYLE_1 = 1;
    /**
     * Style 1 has no branch of its own, so showMessage posts it plain. Style 4 only shows an image
     * when an image URL is set, and then it uses the style 2 layout.
     */
    public static final int SHOW_STYLE_2 = 2;
    public static final int SHOW_STYLE_3 = 3;
    public static final int SHOW_STYLE_4 = 4;

    /**
     * The three public show* methods delegate straight to the private post* builders. The
     * image-load callback goes through them.
     */
    public static void showPlainNotification(PushMsg msg) {
        postPlainNotification(msg);
    }

    public static void showStyle2Notification(PushMsg msg, Bitmap bitmap) {
        postStyle2Notification(msg, bitmap);
    }

    public static void showStyle3Notification(PushMsg msg, Bitmap bitmap) {
        postStyle3Notification(msg, bitmap);
    }

    /**
     * Draws the source through a clamped BitmapShader into a new bitmap of the same size, with a 5
     * dp corner radius on both axes. Any Throwable, including one from a null source, is logged
     * and yields null.
     */
    private static Bitmap toRoundedBitmap(Bitmap orgBitmap) {
        try {
            float rx = DensityUtils.dpToPx(SdkEnvironment.getInstance().getApplication(), 5.0f);
            float ry = rx;
            // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rect stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            paint.setShader(new BitmapShader(orgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());

            canvas.drawRoundRect(rectF, rx, ry, paint);
            return output;
        } catch (Throwable e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Fires when the user dismisses the notification and carries the message's stat map under
     * "msg_stat_map". The request code is the notification id, and FLAG_UPDATE_CURRENT means a
     * repost for the same msgId refreshes the extras of the existing PendingIntent.
     */
    private static PendingIntent createDeleteIntent(Context context, PushMsg pushMessage) {
        Intent notifyIntent = new Intent(context, BoxMsgNotificationBroadcastReceiver.class);
        notifyIntent.setAction(MessageConstants.BoxNotificationActions.NOTIFICATION_CANCEL_BY_USER);
        notifyIntent.putExtra("msg_stat_map", pushMessage.buildStatMap());
        return PendingIntent.getBroadcast(context, getNotificationId(pushMessage), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reposting the same msgId replaces the earlier notification, while distinct ids whose hashes
     * collide also overwrite each other. A null msgId throws here, and the post* method's catch
     * block handles it.
     */
    private static int getNotificationId(PushMsg pushMessage) {
        return pushMessage.msgId.hashCode();
    }

    private static PendingIntent createContentIntent(Context context, PushMsg pushMsg) {
        // The read-back check below forces pullUpFrom to "tzl" in case the URL already held a
        // different value that was left in place.
        pushMsg.targetLocation = UrlUtils.addParameter(pushMsg.targetLocation, "pullUpFrom", "tzl");

        String oldPullUpForm = UrlUtils.getParameter(pushMsg.targetLocation, "pullUpFrom");
        if (!TextUtils.isEmpty(oldPullUpForm) && !"tzl".equals(oldPullUpForm)) {
            pushMsg.targetLocation = UrlUtils.replaceParameter(pushMsg.targetLocation, "pullUpFrom", "tzl");
        }

        // pullUpSource falls back to the msgId only when the URL has none, so an explicit source
        // already in the URL wins.
        if (TextUtils.isEmpty(UrlUtils.getParameter(pushMsg.targetLocation, "pullUpSource"))) {
            pushMsg.targetLocation = UrlUtils.addParameter(pushMsg.targetLocation, "pullUpSource", pushMsg.msgId);
        }

        // exts is free text (toInnerNotifyData parses it as JSON), so it is URI-encoded before it
        // becomes a query value.
        if (!TextUtils.isEmpty(pushMsg.exts)) {
            pushMsg.targetLocation = UrlUtils.addParameter(pushMsg.targetLocation, "pullUpExts", Uri.encode(pushMsg.exts));
        }

        // The activity PendingIntent uses the same request code as the delete intent and the
        // notification id, so each message gets exactly one intent of each kind.
        Intent intent = IntentUtils.createIntentWithQuery(pushMsg.targetLocation, pushMsg.buildStatMap());
        return IntentUtils.createPendingActivity(intent, getNotificationId(pushMsg));
    }

    /**
     * The condition is strictly above LOLLIPOP, so API 21 itself still gets notification_icon. The
     * color helpers below switch at LOLLIPOP inclusive.
     */
    private static int getSmallIconRes() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ?
            R.drawable.ic_launcher_transparen : R.drawable.notification_icon;
    }

    /**
     * Requests the image at the size_64 × size_48 dimensions. A null bitmap or a failed load falls
     * back to a plain notification. Styles 2 and 4 use the style 2 layout and style 3 uses its
     * own. A cancelled load, or any other style value, posts nothing.
     */
    private static void loadImageAndNotify(PushMsg pushMsg) {

        Application context = SdkEnvironment.getInstance().getApplication();
        // 默认展示的图片是64 * 48
        int size64 = context.getResources().getDimensionPixelSize(R.dimen.size_64);
        int size48 = context.getResources().getDimensionPixelSize(R.dimen.size_48);

        ImageUtils.preloadImage(pushMsg.imageUrl, new ImageRequestOptions().setSize(size64, size48).setCallback(new LoadImageCallback() {
            @Override
            public void onLoadingComplete(String s, Bitmap bitmap) {
                if (bitmap == null) {
                    showPlainNotification(pushMsg);
                } else {
                    switch (pushMsg.showStyle) {
                        case SHOW_STYLE_2:
                        case SHOW_STYLE_4:
                            showStyle2Notification(pushMsg, bitmap);
                            break;
                        case SHOW_STYLE_3:
                            showStyle3Notification(pushMsg, bitmap);
                            break;
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s) {

            }

            @Override
            public void onLoadingFailed(String s, Throwable e) {
                showPlainNotification(pushMsg);
            }

            @Override
            public void onLoadingStarted(String s) {

            }
        }));
    }

    /**
     * The badge is applied under the same id before notify. The permission check comes after
     * nm.notify, so the notify call is always made and only the tracked outcome and the return
     * value differ: display when allowed, failure with "reason_no_permission" otherwise.
     */
    private static boolean postNotification(PushMsg pushMsg, Notification notify) {
        final Application context = SdkEnvironment.getInstance().getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        IconBadgeNumManager.getInstance().applyBadge(context, getNotificationId(pushMsg), notify);
        nm.notify(getNotificationId(pushMsg), notify);

        if (AppOpsUtils.canPostNotifications()) {
            PushMessageTracker.onMessageDisplay(pushMsg.buildStatMap());
            return true;
        } else {
            PushMessageTracker.onDisplayFail(pushMsg.buildStatMap(), "reason_no_permission");
            return false;
        }
    }

    /**
     * Calls setBackgroundResource on lay_root by name through RemoteViews. Errors are logged and
     * swallowed so a styling failure never stops the post.
     */
    private static void setNotifyBackgroundColor(RemoteViews customView) {
        if (customView == null) {
            return;
        }
        try {
            int colorRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.color.notify_bg : R.color.notify_old_bg;
            customView.setInt(R.id.lay_root, "setBackgroundResource", colorRes);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Resolves the message text color from application resources, using notify_push_msg on API 21
     * and later and the old color before that. Failures are logged only.
     */
    private static void setMessageTextColor(RemoteViews customView) {
        if (customView == null) {
            return;
        }
        try {
            int colorRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.color.notify_push_msg : R.color.notify_old_push_msg;
            customView.setTextColor(R.id.tv_notify_msg, SdkEnvironment.getInstance().getApplication().getResources().getColor(colorRes));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same pattern as the message color, applied to the title view.
     */
    private static void setTitleTextColor(RemoteViews customView) {
        if (customView == null) {
            return;
        }
        try {
            int colorRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.color.notify_push_title : R.color.notify_old_push_title;
            customView.setTextColor(R.id.tv_notify_title, SdkEnvironment.getInstance().getApplication().getResources().getColor(colorRes));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sends the converted data across processes under "msg_send_inner_notify", with the parcelable
     * stored under "data". No system notification is built.
     */
    private static void sendInnerNotify(PushMsg msg) {
        InnerNotifyData data = toInnerNotifyData(msg);
        IPCMessageTransfer.sendMessage("msg_send_inner_notify", new BundleBuilder().putParcelable("data", data).create());
    }

    /**
     * Traced cases: style 3 with an empty imageUrl posts plain; style 2 with an empty imageUrl
     * posts the style 2 layout without an image; style 1 with an image URL posts plain; style 4
     * with an image URL loads the image first.
     */
    public static void showMessage(PushMsg pushMsg) {
        if (pushMsg == null) {
            return;
        }

        // A prefix match, so any bizType beginning with INNER_NOTIFY qualifies. It is checked
        // before the style, so such messages never reach the system tray.
        if (!TextUtils.isEmpty(pushMsg.bizType) && pushMsg.bizType.startsWith("INNER_NOTIFY")) {
            sendInnerNotify(pushMsg);
            return;
        }

        boolean shouldLoadImage = false;
        if (!TextUtils.isEmpty(pushMsg.imageUrl)) {
            if ((pushMsg.showStyle == SHOW_STYLE_2) || (pushMsg.showStyle == SHOW_STYLE_3) || (pushMsg.showStyle == SHOW_STYLE_4)) {
                shouldLoadImage = true;
            }
        }

        if (shouldLoadImage) {
            // 加载图片
            loadImageAndNotify(pushMsg);
        } else if (pushMsg.showStyle == SHOW_STYLE_2 && TextUtils.isEmpty(pushMsg.imageUrl)) {
            postStyle2Notification(pushMsg, null);
        } else {
            postPlainNotification(pushMsg);
        }
    }

    /**
     * 一般的消息。
     */
    private static void postPlainNotification(PushMsg pushMsg) {
        // Only this builder sets the orange accent color and the app's large icon. The title has
        // its HTML tags stripped for the ticker but is rendered through Html.fromHtml for the
        // content title. Any exception is logged and reported instead of propagating.
        try {
            Application context = SdkEnvironment.getInstance().getApplication();
            NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder()
                    .setContentIntent(createContentIntent(context, pushMsg))
                    .setDeleteIntent(createDeleteIntent(context, pushMsg))
                    .setSmallIcon(getSmallIconRes())
                    .setColor(Color.parseColor("#ff7000"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.mipmap.ninge_game_ic_app))
                    .setTicker(TextFormatter.removeHtmlTags(pushMsg.title))
                    .setContentTitle(Html.fromHtml(pushMsg.title))
                    .setContentText(Html.fromHtml(pushMsg.summary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true);
            Notification notify = builder.build();
            postNotification(pushMsg, notify);
        } catch (Exception e) {
            Logger.error(e);
            ErrorReporter.reportUncaughtError(e);
        }
    }

    /**
     * 可以展示一个大图。
     */
    private static void postStyle2Notification(PushMsg pushMsg, Bitmap bitmap) {

        // Same builder without color or large icon, plus the custom style 2 view. It accepts a
        // null bitmap, in which case the image view keeps whatever the layout defines.
        try {
            Application context = SdkEnvironment.getInstance().getApplication();
            NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder()
                    .setContentIntent(createContentIntent(context, pushMsg))
                    .setDeleteIntent(createDeleteIntent(context, pushMsg))
                    .setSmallIcon(getSmallIconRes())
                    .setTicker(TextFormatter.removeHtmlTags(pushMsg.title))
                    .setContentTitle(Html.fromHtml(pushMsg.title))
                    .setContentText(Html.fromHtml(pushMsg.summary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.pushmsg_notify_style2);

            // The three styling helpers only touch color, so their order does not matter; they
            // must run before builder.setContent takes the view.
            setNotifyBackgroundColor(contentView);
            setTitleTextColor(contentView);
            setMessageTextColor(contentView);

            contentView.setTextViewText(R.id.tv_notify_title, Html.fromHtml(pushMsg.title));
            contentView.setTextViewText(R.id.tv_notify_msg, Html.fromHtml(pushMsg.summary));
            if (bitmap != null) {
                contentView.setImageViewBitmap(R.id.iv_notify_image, bitmap);
            }
            builder.setContent(contentView);
            Notification notify = builder.build();

            postNotification(pushMsg, notify);
        } catch (Exception e) {
            Logger.error(e);
            ErrorReporter.reportUncaughtError(e);
        }
    }

    /**
     * 可以展示一个大图。
     */
    private static void postStyle3Notification(PushMsg pushMessage, Bitmap logo) {
        // The style 3 view shows only the title and the image; the summary appears only in the
        // standard content text. The logo is set without a null check because the load callback
        // passes only a non-null bitmap here.
        try {
            Application context = SdkEnvironment.getInstance().getApplication();
            NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder()
                    .setContentIntent(createContentIntent(context, pushMessage))
                    .setDeleteIntent(createDeleteIntent(context, pushMessage))
                    .setSmallIcon(getSmallIconRes())
                    .setTicker(TextFormatter.removeHtmlTags(pushMessage.title))
                    .setContentTitle(Html.fromHtml(pushMessage.title))
                    .setContentText(Html.fromHtml(pushMessage.summary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.pushmsg_notify_style3);
            setNotifyBackgroundColor(contentView);
            setTitleTextColor(contentView);
            setMessageTextColor(contentView);

            contentView.setTextViewText(R.id.tv_notify_title, Html.fromHtml(pushMessage.title));
            contentView.setImageViewBitmap(R.id.iv_notify_image, logo);
            builder.setContent(contentView);

            Notification notify = builder.build();

            postNotification(pushMessage, notify);
        } catch (Exception e) {
            Logger.error(e);
            ErrorReporter.reportUncaughtError(e);
        }
    }

    private static final String NOTIFICATION_TARGET_LOCATION_KEY = "notifications_targert_location";
    private static final String NOTIFICATION_TYPE_KEY = "notifications_type";
    private static final String NOTIFICATION_ID_KEY = "notifications_id";

    /**
     * Copies the display fields one by one, turns msgType into a string and fixes notifyType to
     * "PushMsg".
     */
    private static InnerNotifyData toInnerNotifyData(PushMsg pushMessage) {
        InnerNotifyData data = new InnerNotifyData();
        data.msgId = pushMessage.msgId;
        data.msgType = String.valueOf(pushMessage.msgType);
        data.notifyType = "PushMsg";
        data.title = pushMessage.title;
        data.summary = pushMessage.summary;
        data.targetLocation = pushMessage.targetLocation;
        data.imageUrl = pushMessage.imageUrl;
        data.showStartTime = pushMessage.showStartTime;
        data.showEndTime = pushMessage.showEndTime;
        data.bizType = pushMessage.bizType;
        data.tbMsgId = pushMessage.tbMsgId;
        data.tbMsgSource = pushMessage.tbMsgSource;
        data.startTime = pushMessage.startTime;
        data.endTime = pushMessage.endTime;

        // The two try blocks are separate, so a bad ignorePage value does not stop showTime from
        // being read. A parse failure leaves exts null, which skips both. For example,
        // {"ignorePage":["a","b"],"showTime":5000} yields ignorePages [a, b] and autoDismissTime
        // 5000, while a showTime of 0 or below leaves autoDismissTime at its default.
        if (!TextUtils.isEmpty(pushMessage.exts)) {
            JSONObject exts = null;
            try {
                exts = JSON.parseObject(pushMessage.exts);
                if (exts != null && exts.getJSONArray("ignorePage") != null) {
                    data.ignorePages = exts.getJSONArray("ignorePage").toJavaList(String.class);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            try {
                if (exts != null && exts.containsKey("showTime")) {
                    long showTime = exts.getLongValue("showTime");
                    if (showTime > 0) {
                        data.autoDismissTime = showTime;
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
        // The raw exts string is copied even when it could not be parsed.
        data.exts = pushMessage.exts;
        return data;
    }
}
