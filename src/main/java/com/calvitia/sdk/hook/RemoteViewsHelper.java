package com.calvitia.sdk.hook;

import android.widget.RemoteViews;

/**
 * What the notification fixes need to know of a guest's RemoteViews.
 */
public class RemoteViewsHelper {
    /**
     * The stub activity that the guest's notification intents are started through.
     */
    public static final String ACTIVITY_NAME = "com.calvitia.sdk.proxy.PendingActivityProxyStub";

    private static final int SYSTEM_PACKAGE_ID = 0x01;

    /**
     * Only a system notification template holds the internal icon view, so only there the small
     * icon is drawn into it.
     */
    public boolean shouldFillIcon(RemoteViews remoteViews) {
        return remoteViews != null && (remoteViews.getLayoutId() >>> 24) == SYSTEM_PACKAGE_ID;
    }
}
