package com.calvitia.sdk.filesafety;

/**
 * Notification channel ids of the virtual apps: on the host each one carries the prefix
 * "__lite__" followed by its package name and ":" (see NotificationManagerProxy).
 */
public class ChannelIdUtils {
    private static final String PREFIX = "__lite__";

    /**
     * Whether the host channel id was made for pkg.
     */
    public static boolean isChannelOfPackage(String pkg, String channelId) {
        return pkg != null && channelId != null && channelId.startsWith(PREFIX + pkg + ":");
    }
}
