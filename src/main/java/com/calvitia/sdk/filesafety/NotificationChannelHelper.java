/*
 * Prepares notification channels for the host. When an existing channel plays a sound from an
 * android.resource URI, it registers a copy of that channel under a mapped id, with the sound
 * routed through the resource proxy provider. resolveChannelId returns that mapped id, or null
 * when no mapping applies, including when the channel had to be created first. shouldUseChannels
 * and createBuilder gate channel use on the device SDK and on the host's target SDK from
 * HostContext.
 */
package com.calvitia.sdk.filesafety;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.helper.NotificationManagerProxy;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.ResourceProxyProvider;
import com.calvitia.sdk.reflect.android.app.Ref_NotificationChannel;
import com.calvitia.sdk.utils.ContentProviderProxyUtils;

import java.util.Locale;

public class NotificationChannelHelper {

    /**
     * Mutable ids that start equal to the final constants below; reassigning them leaves the
     * constants unchanged.
     */
    public static String daemonChannelId = "notification_daemon";
    public static String defaultChannelId = "notification_default";

    public static final String DEFAULT_CHANNEL_ID = "notification_default";
    public static final String DAEMON_CHANNEL_ID = "notification_daemon";


    public static String resolveChannelId(Context context, String channelId, String channelName) {
        // Channels exist only from Android O, so earlier releases get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        if (notificationChannel == null) {
            // A missing channel is created silent, without a badge, at default importance, and
            // null is returned because the new channel has no sound to map.
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(String.format(Locale.US, "Notification Channel for %s", channelName));
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);
            try {
                // Creation failures are logged and swallowed; the result is still null.
                notificationManager.createNotificationChannel(notificationChannel);
            } catch (Throwable e) {
                AppLogger.w(e);
            }
            return null;
        }
        Uri originSoundUri = notificationChannel.getSound();
        if (originSoundUri == null) {
            return null;
        }
        // Only resource-scheme sounds are rewritten; any other scheme returns null.
        if (!ContentResolver.SCHEME_ANDROID_RESOURCE.equals(originSoundUri.getScheme())) {
            return null;
        }
        String authority = originSoundUri.getAuthority();
        // The URI's authority, which for android.resource URIs names the package owning the
        // resource, is combined with the proxy provider's authority to build the proxied URI.
        Uri targetSoundUri = ContentProviderProxyUtils.buildResourceProxyUri(ResourceProxyProvider.getAuthority(), authority, originSoundUri);
        String targetChannelName = context.getPackageName();
        // The channel is registered again under a mapped id, with its resource sound routed through the proxy
        String targetChannelId = NotificationManagerProxy.getInstance().fixChannelId(channelId, targetChannelName, false);
        // An already registered mapped channel is reused as it is, so its sound is not rewritten a
        // second time.
        if (notificationManager.getNotificationChannel(targetChannelId) != null) {
            return targetChannelId;
        }
        try {
            notificationChannel.setSound(targetSoundUri, notificationChannel.getAudioAttributes());
            // The fetched channel object is changed in place: its id field is overwritten by
            // reflection, so createNotificationChannel registers it under the mapped id.
            Ref_NotificationChannel.mId.set(notificationChannel, targetChannelId);
            notificationManager.createNotificationChannel(notificationChannel);
            return targetChannelId;
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }


    public static boolean shouldUseChannels() {
        // The check is strictly greater than O, so on API 26 itself this returns false, while
        // createBuilder already picks the channel constructor there.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O
                && HostContext.getTargetSdkVersion() >= Build.VERSION_CODES.O;
    }


    public static Notification.Builder createBuilder(Context context, String channelId) {
        // Both the device and the host's target SDK must be at least O; otherwise the channel-less
        // constructor is used and channelId is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && HostContext.getTargetSdkVersion() >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }

}
