/*
 * Base status bar strategy that adds an overlay view with a DrawableFactory background to the
 * decor view, hidden on attach, which callers can show or hide. Icon mode does nothing here;
 * ROM-specific subclasses override it. The overlay shares its bar id with PlainStatusBar, so
 * attaching either one reuses a view already in the decor view.
 */
package ui.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import util.DrawableFactory;
import cn.brivovia.accountsdk.R;

@TargetApi(19)
public class TranslucentStatusBar implements StatusBarImpl {

    /**
     * Cached separately from PlainStatusBar's copy. Zero means not yet found, so the lookup is
     * retried.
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
            View statusBar = window.getDecorView().findViewById(barId);
            if (statusBar != null) {
                return statusBar;
            }
        }
        return new View(aty);
    }

    private void applyBackground(Activity activity) {
        barView.setBackground(DrawableFactory.createDrawable(Integer.MIN_VALUE, 8, 48));
        attachToWindow(activity);
    }

    private void attachToWindow(Activity activity) {
        int statusBarHeight = getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup decentView = (ViewGroup) window.getDecorView();
            if (barView.getParent() != null) {
                ((ViewGroup) barView.getParent()).removeView(barView);
            }
            // The view is twice the status bar height; for a 63 px status bar it is 126 px tall.
            decentView.addView(barView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight * 2);
        }
    }

    @Override
    public void attach(Activity aty) {
        barView = findBarView(aty);
        barView.setId(barId);
        applyBackground(aty);
        // The overlay starts hidden; setVisible(true) reveals it.
        setVisible(false);
    }

    @Override
    public void setIconMode(Activity activity, @StatusBarMode int mode) {
    }

    @Override
    public void setVisible(boolean visibility) {
        if (visibility) {
            show();
        } else {
            hide();
        }
    }

    public void hide() {
        // Before attach there is no view, so show and hide do nothing.
        if (barView != null) {
            barView.setVisibility(View.GONE);
            // Alpha is reset along with visibility, so show must restore it to 1.
            barView.setAlpha(0);
        }
    }

    @TargetApi(11)
    public void show() {
        if (barView != null) {
            barView.setVisibility(View.VISIBLE);
            barView.setAlpha(1.0f);
        }
    }
}
