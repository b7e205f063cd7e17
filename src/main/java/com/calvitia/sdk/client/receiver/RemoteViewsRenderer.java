/*
 * Turns a RemoteViews into a real view tree in this process and draws it into a bitmap. createView
 * loads the layout from the resources of the package the RemoteViews names and inflates it. It
 * replays the RemoteViews actions onto the inflated tree, then measures and lays it out at an
 * exact size. renderToBitmap draws that view onto a canvas backed by a new bitmap of the measured
 * size.
 */
package com.calvitia.sdk.client.receiver;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

public class RemoteViewsRenderer {

    public static Bitmap renderToBitmap(Context context, RemoteViews remoteViews, int width, int height) {
        View view = createView(context, remoteViews, width, height);
        if (view != null) {

            // createView measured with EXACTLY specs, so these equal the width and height passed
            // in. A zero size makes Bitmap.createBitmap throw.
            int width_1 = view.getMeasuredWidth();
            int height_1 = view.getMeasuredHeight();

            Bitmap bitmap = Bitmap.createBitmap(width_1, height_1, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // 通过 View.draw(canvas) 抓取 View 内容
            view.draw(canvas);

            return bitmap;
        }
        // Reached when createView failed and returned null.
        return null;
    }

    public static View createView(Context context, RemoteViews remoteViews, int width, int height) {
        LayoutInflater inflater;
        // Used only as the parent for inflation so the root's layout attributes are read. Passing
        // attachToRoot false keeps the view unattached.
        FrameLayout frameLayout = new FrameLayout(context);
        try {
            Resources hostRes = context.getPackageManager().getResourcesForApplication(remoteViews.getPackage());
            int layId = remoteViews.getLayoutId();

            XmlResourceParser layout = hostRes.getLayout(layId);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflate = inflater.inflate(layout, frameLayout, false);
            // Replays the actions recorded in the RemoteViews onto the freshly inflated tree.
            // Without this the view would show only the layout's defaults.
            remoteViews.reapply(context, inflate);

            inflate.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            // Exact specs force the requested size whatever the layout declares, so a 1000x200
            // request measures as 1000x200.
            inflate.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
            return inflate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
