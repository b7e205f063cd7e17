/*
 * Adds a scrim-backed view twice the status bar height to the top of an activity's decor view and
 * toggles its visibility. Icon styling is an empty hook that subclasses override. init must run
 * first: it finds or creates the view, tags it with the shared id, attaches it and hides it. Until
 * then show, hide and setVisible do nothing.
 */
package statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.brivovia.accountsdk.R;
import util.DrawableFactory;

@TargetApi(19)
public class BaseStatusBar implements StatusBarImpl {
    private View statusBarView;
    /**
     * Shared by all instances. Zero means not yet measured, so a device without the dimen stores
     * zero and repeats the lookup on every call.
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
            // Looks up the platform's status_bar_height dimen by name; an id of zero means it is
            // absent and the height stays 0.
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
            // Reusing a view that already carries the id stops repeated init calls from stacking a
            // second bar.
            View systemBarView = window.getDecorView().findViewById(statusBarId);
            if (systemBarView != null) {
                return systemBarView;
            }
        }
        return new View(activity);
    }

    private void initView(Activity activity) {
        statusBarView.setBackground(DrawableFactory.createScrimDrawable(Integer.MIN_VALUE, 8, Gravity.TOP));
        addToWindow(activity);
    }

    private void addToWindow(Activity activity) {
        final int statusBarHeight = getStatusBarHeight(activity);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup parent = (ViewGroup) window.getDecorView();

            // A reused view is detached first, since addView throws if the child already has a
            // parent; re-adding puts it last in the decor view.
            if (statusBarView.getParent() != null) {
                ((ViewGroup) statusBarView.getParent()).removeView(statusBarView);
            }
            // The height is double the status bar height, e.g. 24 px gives a 48 px view; with a
            // missing dimen the view is 0 px tall.
            parent.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight * 2);
        }
    }

    @Override
    public void init(Activity activity) {
        statusBarView = findStatusBarView(activity);
        statusBarView.setId(statusBarId);
        initView(activity);
        setVisible(false);
    }

    @Override
    public void setStatusBarStyle(Activity activity, @StatusBarStyle int style) {

    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public void hide() {
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
            statusBarView.setAlpha(0F);
        }
    }

    @TargetApi(11)
    public void show() {
        if (statusBarView != null) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.setAlpha(1F);
        }
    }
}
