/*
 * Places a plain black view exactly one status bar tall at the top of the activity's decor view
 * and leaves it there; style changes and setVisible are no-ops. It repeats BaseStatusBar's view
 * lookup and attach steps but keeps its own height cache. It does not double the height and does
 * not hide the view after init.
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.brivovia.accountsdk.R;

public class SolidStatusBar implements StatusBarImpl {
    private View statusBarView;
    /**
     * Zero means unmeasured, so a device lacking the dimen repeats the resource lookup on every
     * call.
     */
    private static int cachedStatusBarHeight;
    private final int statusBarId = R.id.ac_status_bar;

    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }
        try {
            Resources r = context.getResources();
            int result = 0;
            int resourceId = r.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = r.getDimensionPixelSize(resourceId);
            }
            cachedStatusBarHeight = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedStatusBarHeight;
    }


    private View findStatusBarView(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup rootView = (ViewGroup) window.getDecorView();
            // An existing view with the shared id is reused, so calling init twice still leaves
            // one bar.
            View systemBarView = rootView.findViewById(statusBarId);
            if (systemBarView != null) {
                return systemBarView;
            }
        }
        return new View(activity);
    }

    private void initView(Activity activity) {
        statusBarView.setBackgroundColor(Color.BLACK);
        addToWindow(activity);
    }

    private void addToWindow(Activity activity) {
        final int statusBarHeight = getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup parent = (ViewGroup) window.getDecorView();

            // A reused view must leave its current parent before addView, which rejects children
            // that already have one.
            if (statusBarView.getParent() != null) {
                ((ViewGroup) statusBarView.getParent()).removeView(statusBarView);
            }
            // E.g. a 24 px status bar gives a 24 px tall view.
            parent.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        }
    }

    @Override
    public void init(Activity activity) {
        statusBarView = findStatusBarView(activity);
        statusBarView.setId(statusBarId);
        initView(activity);
    }

    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {

    }

    @Override
    public void setVisible(boolean visible) {

    }
}
