/*
 * Process-wide singleton that decides where each shown FloatPopup's root lives and moves it when
 * the foreground activity changes. Activity lifecycle callbacks keep topActivity current, and each
 * change re-places every attached popup. Placement prefers the top activity's decor view, then the
 * Uflo overlay if its permission check passes, then the system WindowManager if the app can draw
 * overlays; otherwise the popup stays off screen. Every anchor builds params for its host (margins
 * on a decor view, x/y on a window) and adds, moves and removes views. anchorByPopup records where
 * each root sits, and floatViews lists the popups to re-place.
 */
package floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.util.ActivityUtils;
import log.Logger2;
import sysutil.PermissionChecker2;
import uflo.UfloHelper;

/**
 * 可以有多个窗口同时展示
 */
public class WindowAnchor implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "WindowAnchor";
    /**
     * The application from SdkEnvironment; the constructor casts it to Application to register
     * lifecycle callbacks.
     */
    private final Context context;

    /**
     * Last started or resumed activity, cleared when it stops or is destroyed; while null,
     * getAnchor falls back to the overlay anchors.
     */
    private Activity topActivity;

    /**
     * One instance each of the overlay anchors is reused, while decor anchors are built anew on
     * every getAnchor call.
     */
    private final UfloAnchor ufloAnchor;
    private final WindowManagerAnchor windowManagerAnchor;

    /**
     * Popups attached and not yet detached, in attach order; each top-activity change re-places
     * them in that order.
     */
    private final ArrayList<FloatPopup> floatViews = new ArrayList<>();

    /**
     * Compared with == in placeOnAnchor; getAnchor returns a new ActivityDecorAnchor on every
     * call, so a popup on a decor view is removed and re-added each time it is placed, even for
     * the same activity.
     */
    private final HashMap<FloatPopup, Anchor> anchorByPopup = new HashMap<>();

    private static WindowAnchor instance;

    /**
     * Created on first use; only that first construction registers the lifecycle callbacks.
     */
    public static WindowAnchor getInstance() {
        if (instance == null) {
            synchronized (WindowAnchor.class) {
                if (instance == null) {
                    instance = new WindowAnchor();
                }
            }
        }

        return instance;
    }

    private WindowAnchor() {
        context = SdkEnvironment.getInstance().getApplication();
        windowManagerAnchor = new WindowManagerAnchor(context);
        ufloAnchor = new UfloAnchor(context);
        // Takes the current resumed activity as the starting top, since the callbacks report only
        // later transitions.
        topActivity = ActivityUtils.getResumedActivity();
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Places the popup first, then lists it once even if no anchor took it, so a later activity
     * change can still place it.
     */
    public void attach(FloatPopup popup) {
        placeOnAnchor(popup);
        if (!floatViews.contains(popup)) {
            floatViews.add(popup);
        }
    }

    /**
     * The same two checks as the overlay branches of getAnchor, with Uflo tried first.
     */
    public boolean hasOverlayPermission() {
        if (ufloAnchor.hasOverlayPermission()) {
            return true;
        }
        if (PermissionChecker2.canDrawOverlays(context)) {
            return true;
        }
        return false;
    }

    public void detach(FloatPopup popup) {
        removeFromAnchor(popup);
        floatViews.remove(popup);
    }

    public void updatePosition(FloatPopup popup, int x, int y) {
        // Only popups with a recorded anchor move; errors from the anchor are logged, not thrown.
        Anchor anchor = anchorByPopup.get(popup);
        if (anchor != null) {
            try {
                anchor.moveView(popup.getRootView(), x, y);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }
    }

    private void removeFromAnchor(FloatPopup popup) {
        ViewParent oldParent = popup.getRootView().getParent();
        Anchor oldAnchor = anchorByPopup.get(popup);
        // If the root has lost its parent, only the mapping is dropped.
        if (oldParent != null && oldAnchor != null) {
            oldAnchor.removeView(popup.getRootView());
        }
        anchorByPopup.remove(popup);
    }

    private void placeOnAnchor(FloatPopup popup) {
        // The target anchor depends on the popup type and the current topActivity.
        Anchor oldAnchor = anchorByPopup.get(popup);
        Anchor anchor = getAnchor(popup.getType());
        if (oldAnchor != null && oldAnchor == anchor) {
            return;
        }
        // A popup that refuses the top activity stays on its old anchor, if it has one.
        if (topActivity != null && !popup.canShowOverActivity(topActivity)) {
            return;
        }
        if (oldAnchor != null) {
            oldAnchor.removeView(popup.getRootView());
            anchorByPopup.remove(popup);
        }
        if (anchor != null) {
            // New params are built from the root's current params, so the last position carries
            // over before the popup adjusts size, margins and flags.
            ViewGroup.LayoutParams params = popup.onGenerateLayoutParams(anchor.createLayoutParams(popup.getRootView().getLayoutParams()));
            anchor.addView(popup.getRootView(), params);
            // A window manager add that failed leaves the root without a parent and is not recorded.
            if (anchor != windowManagerAnchor || popup.getRootView().getParent() != null) {
                anchorByPopup.put(popup, anchor);
            }
        }
    }

    private void onTopActivityChanged(Activity oldActivity) {
        Activity newTopActivity = topActivity;
        Logger2.e(TAG + " onTopActivityChanged old=" + oldActivity + " new=" + newTopActivity);
        for (FloatPopup popup : floatViews) {
            placeOnAnchor(popup);
        }
    }


    private Anchor getAnchor(int type) {

        // In-app-only popups never use overlay windows: with no top activity they get no anchor
        // and stay off screen until an activity starts.
        if (type == FloatPopup.TYPE_ONLY_IN_APP) {
            if (topActivity != null) {
                Logger2.e(TAG + " getAnchor force use activity decor");
                return new ActivityDecorAnchor(topActivity);
            } else {
                return null;
            }
        }

        // Any top activity wins over overlay windows, even for popups that may show outside the
        // app.
        if (topActivity != null) {
            Logger2.e(TAG + " getAnchor use activity decor");
            return new ActivityDecorAnchor(topActivity);
        } else if (ufloAnchor.hasOverlayPermission()) {
            Logger2.e(TAG + " getAnchor Uflo has permission, so use uflo");
            return ufloAnchor;
        } else if (PermissionChecker2.canDrawOverlays(context)) {
            Logger2.e(TAG + " getAnchor use window manager");
            return windowManagerAnchor;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    /**
     * Start and resume both report the same activity; the check turns the second callback into a
     * no-op.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (topActivity != activity) {
            Activity oldActivity = topActivity;
            topActivity = activity;
            onTopActivityChanged(oldActivity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (topActivity != activity) {
            Activity oldActivity = topActivity;
            topActivity = activity;
            onTopActivityChanged(oldActivity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Only stopping the current top clears it, and a stop of an older activity after a newer
        // one started is ignored. Clearing re-places popups, which moves them onto an overlay when
        // one is allowed.
        if (activity == topActivity) {
            topActivity = null;
            onTopActivityChanged(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the top without re-placing any popup.
        if (activity == topActivity) {
            topActivity = null;
        }
    }

    /**
     * Hosts the root in the activity's decor view, cast to FrameLayout, and positions it with left
     * and top margins.
     */
    public static class ActivityDecorAnchor implements Anchor<FrameLayout.LayoutParams> {

        private final FrameLayout decorView;

        private ActivityDecorAnchor(Activity activity) {
            decorView = (FrameLayout) activity.getWindow().getDecorView();
        }

        @Override
        public void addView(View view, FrameLayout.LayoutParams params) {
            try {
                // Failures are logged, so a failed add leaves the root without a parent.
                decorView.addView(view, params);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void updateViewLayout(View view, FrameLayout.LayoutParams params) {
            try {
                decorView.updateViewLayout(view, params);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void moveView(View view, int x, int y) {
            try {
                // A root without params stays where it is; params of another type throw
                // ClassCastException, which is caught and logged.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (params != null) {
                    params.leftMargin = x;
                    params.topMargin = y;
                    decorView.updateViewLayout(view, params);
                }
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                decorView.removeView(view);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public FrameLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
            // Starts at WRAP_CONTENT for onGenerateLayoutParams to resize; only the position
            // carries over. Window params at x=50, y=300 become leftMargin 50 and topMargin 300.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                params.leftMargin = margin.leftMargin;
                params.topMargin = margin.topMargin;
            } else if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams manager = (WindowManager.LayoutParams) layoutParams;
                params.leftMargin = manager.x;
                params.topMargin = manager.y;
            }

            return params;
        }
    }

    /**
     * Shared window params for both overlay anchors.
     */
    public static abstract class AnchorBase implements Anchor<WindowManager.LayoutParams> {

        private AnchorBase() {
        }

        @Override
        public WindowManager.LayoutParams createLayoutParams(ViewGroup.LayoutParams layoutParams) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // NOT_TOUCH_MODAL lets touches outside the window reach the windows below it.
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // Top-left gravity makes x/y offsets from the top-left corner of the screen.
            params.gravity = Gravity.START | Gravity.TOP;
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier
            // versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Carries the old position across: margins from a decor view, x/y from a window.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                params.x = margin.leftMargin;
                params.y = margin.topMargin;
            } else if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams manager = (WindowManager.LayoutParams) layoutParams;
                params.x = manager.x;
                params.y = manager.y;
            }

            return params;
        }

    }

    public static class UfloAnchor extends AnchorBase {

        private final Context context;

        /**
         * Calls UfloHelper.init(), which runs during WindowAnchor construction.
         */
        public UfloAnchor(Context context) {
            this.context = context;
            UfloHelper.init();
        }

        @Override
        public void addView(View view, WindowManager.LayoutParams params) {
            UfloHelper.addView(view, params);
        }

        @Override
        public void updateViewLayout(View view, WindowManager.LayoutParams params) {
            UfloHelper.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            UfloHelper.removeView(view);
        }

        @Override
        public void moveView(View view, int x, int y) {
            // Walks up from the view to the first ancestor whose params are window params,
            // stopping at the top of the tree; those params are edited and then passed with the
            // original view. If none are found, nothing moves.
            View currentView = view;
            WindowManager.LayoutParams params = null;
            while (currentView != null) {
                ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
                if (layoutParams instanceof WindowManager.LayoutParams) {
                    params = (WindowManager.LayoutParams) layoutParams;
                    break;
                } else {
                    ViewParent parent = currentView.getParent();
                    if (parent instanceof View) {
                        currentView = (View) parent;
                    } else {
                        currentView = null;
                    }
                }
            }

            if (params != null) {
                params.x = x;
                params.y = y;
                UfloHelper.updateViewLayout(view, params);
            }
        }

        public boolean hasOverlayPermission() {
            return UfloHelper.hasOverlayPermission(context);
        }
    }


    public static class WindowManagerAnchor extends AnchorBase {
        private final WindowManager windowManager;

        /**
         * Uses the application's window manager, so the overlay does not depend on any activity.
         */
        private WindowManagerAnchor(Context context) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void addView(View view, WindowManager.LayoutParams params) {
            try {
                windowManager.addView(view, params);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void updateViewLayout(View view, WindowManager.LayoutParams params) {
            try {
                windowManager.updateViewLayout(view, params);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void moveView(View view, int x, int y) {
            try {
                // Same pattern as the decor anchor, but the window's x/y hold the position.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                if (params != null) {
                    params.x = x;
                    params.y = y;
                    windowManager.updateViewLayout(view, params);
                }
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                // Removes the window at once rather than later, so the root has no parent by the
                // time another anchor adds it.
                windowManager.removeViewImmediate(view);
            } catch (Throwable throwable) {
                Logger2.logThrowable(throwable);
            }
        }
    }


    /**
     * T is the host's params type; createLayoutParams turns any params into T and carries over
     * only the position.
     */
    public interface Anchor<T extends ViewGroup.LayoutParams> {
        void addView(View view, T params);

        void updateViewLayout(View view, T params);

        /**
         * 移动指定的 view 到目标位置
         */
        void moveView(View view, int x, int y);

        void removeView(View view);

        T createLayoutParams(ViewGroup.LayoutParams layoutParams);
    }
}
