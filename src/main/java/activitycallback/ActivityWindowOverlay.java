/*
 * Base listener that adds a subclass-supplied view to an activity's WindowManager. checkAndShow
 * runs when an activity of the listener's class starts, and also at registration time when such an
 * activity is current. While shouldDelay holds, checkAndShow retries itself every 2000 ms on the
 * main-thread handler. After that it either shows the window or, when canShow refuses and
 * shouldKeepRegistered is false, unregisters the listener. The showing and attachedActivity fields
 * are set together in showWindow and cleared together in removeWindow, which runs on destroy.
 * removeWindow passes createView's result again to the WindowManager, so createView must return
 * the same view instance that was added.
 */
package activitycallback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.activity.FrameworkManager;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;

import log.Logger2;

/**
 * Activity 的展示控件实现基类
 */
public abstract class ActivityWindowOverlay extends ActivityLifecycleListener {

    // 延迟显示的时间
    private static final long SHOW_DELAY_MILLIS = 2000;

    // 排除检测的业务子 Fragment 名称
    private final static String[] EXCLUDED_CLASS_NAMES = new String[]{
            PageRouterMapping.SPLASH.targetClassName,
    };

    /**
     * Holds the pending delayed checkAndShow retries. These are cleared on destroy, in
     * windowRemoved and in unregistered, so a retry cannot show a window after the overlay is torn
     * down.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 悬浮窗展示状态
     */
    private boolean showing;

    @Nullable
    private Activity attachedActivity;

    /**
     * 是否禁用延迟显示
     */
    public boolean isDelayDisabled() {
        return false;
    }

    public boolean shouldKeepRegistered() {
        return true;
    }

    /**
     * 判断是否要展示
     */
    public boolean canShow(Activity activity) {
        return true;
    }

    /**
     * 是否延迟显示
     */
    public boolean shouldDelay(Activity activity) {
        if (isDelayDisabled()) {
            return false;
        }
        if (activity instanceof BaseActivity) {
            Fragment fragment = ((BaseActivity) activity).getCurrentFragment();
            // Only BaseActivity instances can be delayed. Delay applies while no fragment is
            // current yet or while the current fragment is an excluded class, such as the splash
            // page.
            if (fragment == null || isExcludedClassName(fragment.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isExcludedClassName(String className) {
        for (String item : EXCLUDED_CLASS_NAMES) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
            // entry never throws.
            if (TextUtils.equals(item, className)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkAndShow(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // removeWindow clears the handler only when a window was showing. The explicit clear also
        // drops pending retries when nothing was shown yet.
        removeWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void removeWindow() {
        if (attachedActivity != null && showing) {
            WindowManager windowManager = attachedActivity.getWindowManager();
            try {
                // Removal finds the view by identity, so this works only when createView returns
                // the view instance added in showWindow.
                windowManager.removeViewImmediate(createView(this.attachedActivity.getBaseContext()));
                // Unregistering here triggers unregistered(). This is allowed during dispatch
                // because the dispatcher iterates a copy-on-write snapshot.
                ActivityLifecycleDispatcher.getInstance().removeCallback(this.attachedActivity.getClass(), this);
                this.showing = false;
                this.attachedActivity = null;
                windowRemoved();
            } catch (Exception e) {
                // When removal throws, showing and attachedActivity keep their values, so a later
                // call tries again.
                Logger2.error(e);
            }
        }
    }

    @NonNull
    public abstract WindowManager.LayoutParams createLayoutParams(Context context);

    @NonNull
    public abstract View createView(Context context);

    @Override
    public void registered() {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // activityClass was set by the dispatcher just before registered() is called, so this
        // shows the window immediately if the matching activity is already in front.
        if (activity != null && !activity.isFinishing() && activity.getClass() == activityClass) {
            checkAndShow(activity);
        }
    }

    @Override
    public void windowDisplayed() {

    }

    @Override
    public void windowRemoved() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unregistered() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void checkAndShow(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (shouldDelay(activity)) {
            // The retry holds on to the activity. If the activity finishes meanwhile, the
            // recursive call stops at the isFinishing check. If shouldDelay stays true, it
            // reschedules every 2000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndShow(activity);
                }
            }, SHOW_DELAY_MILLIS);
            return;
        }
        if (canShow(activity)) {
            showWindow(activity);
        } else {
            // shouldKeepRegistered returns true by default, so the listener stays registered and
            // is checked again on the next onActivityStarted.
            if (!shouldKeepRegistered()) {
                // 不展示时移除监听器
                ActivityLifecycleDispatcher.getInstance().removeCallback(activity.getClass(), this);
            }
        }
    }

    private void showWindow(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        try {
            // The view is built from the base context, while the layout params get the activity
            // itself. On failure the state below is not set, so showing stays false.
            windowManager.addView(createView(activity.getBaseContext()), createLayoutParams(activity));
            this.showing = true;
            this.attachedActivity = activity;
            windowDisplayed();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

}
