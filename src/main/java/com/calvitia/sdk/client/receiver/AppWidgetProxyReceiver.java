/*
 * Handles app widget broadcasts in the host, draws a widget layout from an app installed in the
 * virtual package manager into a bitmap, and shows that bitmap in the host's own widgets. It then
 * re-sends every received intent through the virtual broadcast manager. onReceive starts a redraw
 * only for update and enabled intents that carry a non-empty id array. updateWidgets finds the
 * layout, renders it with RemoteViewsRenderer and pushes the result through HostAppWidgetManager.
 */
package com.calvitia.sdk.client.receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.calvitia.sdk.R;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostAppWidgetManager;
import com.calvitia.sdk.manager.VirtualBroadcastManager;
import com.calvitia.sdk.manager.VirtualPackageManager;
import com.calvitia.sdk.reflect.android.widget.Ref_RemoteViews;
import com.calvitia.sdk.utils.PrintUtils;

public class AppWidgetProxyReceiver extends BroadcastReceiver {
    public static final String TAG = "AppWidgetProxyProvider";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive intent: " + PrintUtils.toPrintString(intent));

        String action = intent.getAction();
        // Other actions, and update or enabled intents without ids, skip the redraw but are still
        // forwarded below.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
            || AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    updateWidgets(context, HostAppWidgetManager.get(), appWidgetIds);
                }
            }
        }
        // Runs for every action, after any redraw has been pushed.
        forwardIntent(context, intent);
    }

    private void forwardIntent(Context context, Intent intent) {
        // The copy gives the virtual broadcast dispatch its own intent instead of the one the
        // system delivered.
        Intent tempIntent = new Intent(intent);
        Log.d(TAG, "onReceive temp intent:" + PrintUtils.toPrintString(tempIntent));
        VirtualBroadcastManager.get().sendBroadcast(tempIntent);
    }

    public void updateWidgets(Context context, HostAppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            String unit_test_pkg = "com.calvitia.unittest";
            // A null result means the package is not installed in the virtual package manager, and
            // nothing is drawn.
            ApplicationInfo info = VirtualPackageManager.get().getApplicationInfo(unit_test_pkg, 0);
            if (info != null) {
                // The layout is looked up by name in that package's resources, so the id belongs
                // to those resources and not to the host's.
                int layId = context.getPackageManager().getResourcesForApplication(info).getIdentifier("desktop_appwidget", "layout", info.packageName);
                RemoteViews newInstance = Ref_RemoteViews.ctor.newInstance(info, layId);
                // Renders at a fixed 1000 by 200 pixels, so the ARGB_8888 bitmap takes 1000 × 200
                // × 4 = 800,000 bytes whatever the widget's real size is.
                Bitmap renderToBitmap = RemoteViewsRenderer.renderToBitmap(context, newInstance, 1000, 200);

                // The outer RemoteViews uses the host package and a host layout so the launcher
                // can inflate it. The virtual app's content travels only as the bitmap.
                RemoteViews remoteViews = new RemoteViews(HostContext.getPackageName(), R.layout.app_widget_content_proxy);
                remoteViews.setImageViewBitmap(R.id.widget_content, renderToBitmap);

                appWidgetManager.updateAppWidgetNotThrow(appWidgetIds, remoteViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
