/*
 * Fallback status bar that adds an opaque black view, one status bar tall, to the activity's decor
 * view and ignores icon mode and visibility requests. attach finds or creates the view, tags it
 * with the shared bar id and re-adds it, so repeated calls reuse one view.
 */
package ui.systembar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.brivovia.accountsdk.R;

public class PlainStatusBar implements StatusBarImpl {

    /**
     * Shared by all instances. Zero means not yet found, so a failed lookup is retried on the next
     * call.
     */
    private static int statusBarHeight = 0;
    private final int barId = R.id.ac_status_bar;
    private View barView;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private View findBarView(Activity aty) {
        Window window = aty.getWindow();
        if (window != null) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Reuses a view already carrying the bar id, for example from an earlier attach or
            // from TranslucentStatusBar, which uses the same id.
            View statusBar = decorView.findViewById(barId);
            if (statusBar != null) {
                return statusBar;
            }
        }
        // A fresh view is used when there is no window or no existing bar.
        return new View(aty);
    }

    private void applyBackground(Activity activity) {
        barView.setBackgroundColor(0xff000000);
        attachToWindow(activity);
    }

    private void attachToWindow(Activity activity) {
        int statusBarHeight = getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup decentView = (ViewGroup) window.getDecorView();
            // The view is detached from its old parent first, because addView throws
            // IllegalStateException for a child that already has a parent.
            if (barView.getParent() != null) {
                ((ViewGroup) barView.getParent()).removeView(barView);
            }
            // If the height lookup failed, the view is added with height 0.
            decentView.addView(barView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        }
    }

    @Override
    public void attach(Activity aty) {
        barView = findBarView(aty);
        barView.setId(barId);
        applyBackground(aty);
    }

    /**
     * Icon mode is not supported by this fallback.
     */
    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
    }

    @Override
    public void setVisible(boolean visibility) {
    }
}
