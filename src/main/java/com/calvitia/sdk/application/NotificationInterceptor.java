package com.calvitia.sdk.application;

import android.app.Notification;

/**
 * Host-supplied filter of a virtual app's notifications; returning true suppresses the post.
 */
public interface NotificationInterceptor {
    boolean onInterceptNotify(String packageName, String tag, int id, Notification notification);
}
