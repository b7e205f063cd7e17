package com.calvitia.sdk.context.systemservice;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

/**
 * The host's app widget manager. Failures are logged and swallowed.
 */
public class HostAppWidgetManager {
    private static HostAppWidgetManager instance;

    public static HostAppWidgetManager get() {
        if (instance == null) {
            instance = new HostAppWidgetManager();
        }
        return instance;
    }

    public void updateAppWidgetNotThrow(int[] appWidgetIds, RemoteViews views) {
        try {
            AppWidgetManager.getInstance(HostContext.getContext()).updateAppWidget(appWidgetIds, views);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }
}
