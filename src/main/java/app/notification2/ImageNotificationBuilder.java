/*
 * Builds a notification with a custom layout that shows the message image. For type 11 with a
 * non-empty image URL, it loads the image asynchronously and passes the bitmap into the inherited
 * delivery path. Any other case is delivered at once with no image. Only the content view is
 * replaced; icon, intents and other builder settings come from the parent class.
 */
package app.notification2;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.network.DataCallback;
import notification.NotificationInfo;
import app.prefs2.SdkEnvironment;

public class ImageNotificationBuilder extends NotificationBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildNotification(final NotificationInfo info, final DataCallback<Notification> callback) {
        if (info.type == 11 && !TextUtils.isEmpty(info.msgImgUrl)) {
            ImageUtils.loadImageWithListener(info.msgImgUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoadError(String imgKey, Exception e) {
                    // A failed load still produces a notification, just without the image.
                    deliverNotification(info, null, callback);
                }

                @Override
                public void onImageLoadFinish(String imgKey, Drawable resource) {
                    // Delivery from this listener happens only when the loaded drawable is a
                    // BitmapDrawable.
                    if (resource instanceof BitmapDrawable) {
                        deliverNotification(info, ((BitmapDrawable) resource).getBitmap(), callback);
                    }
                }
            });
        } else {
            deliverNotification(info, null, callback);
        }
    }

    @Override
    public RemoteViews createContentView(NotificationInfo info, Bitmap iconBitmap) {
        Context packageContext = SdkEnvironment.getInstance().getApplication();
        // Uses the image layout and sets no title or text, unlike the parent view.
        RemoteViews contentView = new RemoteViews(packageContext.getPackageName(), R.layout.app_image_notification);

        // With a null bitmap, the image view keeps whatever the layout defines.
        if (iconBitmap != null) {
            contentView.setImageViewBitmap(R.id.notification_image, iconBitmap);
        }

        return contentView;
    }
}
