/*
 * Grays out activities as they are created. When MourningDayConfig.isFullGray() is true, the
 * activity's whole decor view is filtered through GrayScaleViews. Otherwise, for FragmentActivity
 * instances only, a GrayScaleFragmentCallback is registered on the support fragment manager and
 * remembered in a map keyed by activity. onActivityDestroyed uses that map to unregister the
 * callback and drop the entry. The remaining lifecycle callbacks do nothing.
 */
package app.grayscale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.brivovia.library.config.MourningDayConfig;
import cn.brivovia.library.gray.GrayScaleFragmentCallback;

import java.util.HashMap;
import java.util.Map;

public class GrayScaleActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds a strong reference to each registered activity until its onActivityDestroyed runs.
     * Entries exist only for FragmentActivity instances created while full-gray mode was off.
     */
    private Map<Activity, FragmentManager.FragmentLifecycleCallbacks> activityFragmentCallbacks = new HashMap<>();

    private void registerFragmentCallbacks(Activity activity) {
        // Plain activities without support fragments get no fragment callback and no map entry in
        // this mode.
        if (activity instanceof FragmentActivity) {
            // 对于支持 fragment 的 activity，注册 fragment 的生命周期回调，以便处理动态加载的 fragment
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            GrayScaleFragmentCallback callbacks = new GrayScaleFragmentCallback();
            activityFragmentCallbacks.put(activity, callbacks);
            // Passing true makes the callback fire for child fragments nested inside other
            // fragments as well, not only top-level ones.
            fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true);
        }
    }

    private void unregisterFragmentCallbacks(Activity activity) {
        // Returns null for activities never registered (full-gray mode, not a FragmentActivity, or
        // ignored), so destruction is a no-op for them. Any entry found was put there by
        // registerFragmentCallbacks, which makes the FragmentActivity cast below hold.
        FragmentManager.FragmentLifecycleCallbacks callbacks = activityFragmentCallbacks.get(activity);
        if (callbacks != null) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            fragmentManager.unregisterFragmentLifecycleCallbacks(callbacks);
            // Removing the entry releases the map's reference to the destroyed activity.
            activityFragmentCallbacks.remove(activity);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isIgnored(activity)) {
            return;
        }
        // The config is read once, at creation, so the chosen mode sticks for that activity's
        // lifetime. Activities created before a config change are not revisited here.
        if (MourningDayConfig.isFullGray()) {
            // 将整个 DecorView 设为灰色
            View decorView = activity.getWindow().getDecorView();
            GrayScaleViews.applyGrayScale(decorView);
        } else {
            // 注册 fragment 的生命周期回调，以便对动态加载的 fragment 进行处理
            registerFragmentCallbacks(activity);
        }
    }

    private boolean isIgnored(Activity activity) {
        // 目前没有被忽略的 activity
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed activity; the map lookup inside decides whether anything is
        // unregistered.
        unregisterFragmentCallbacks(activity);
    }
}
