/*
 * Follows activity lifecycles to tell when the app moves between foreground and background.
 * Created and started activities are recorded by a key made of class name plus hash code. The
 * first start after none were running notifies listeners of foreground, and the stop that empties
 * the started set notifies background. It also holds a weak reference to the latest started
 * activity and a root pull-up source, which is cleared when the last created activity is
 * destroyed. The collections have no locking; lifecycle callbacks arrive on the main thread.
 */
package com.r2.diablo.arch.library.base.environment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.WeakHashMap;

import app.process.ProcessManager;

import app.device.ActivityTracker;

import app.prefs2.SdkEnvironment;

import log.Logger2;

/**
 * 全局 activity 监听的回调
 */
public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityStatusManager instance;

    /**
     * Activities of these classes are never counted as started, so they never trigger foreground.
     * Their stops find no key, so they never trigger background either.
     */
    private final HashSet<String> ignoredActivityClasses = new HashSet<>();
    private final List<String> createdActivities = new ArrayList<>();
    /**
     * Works as a set of started, not yet stopped activity keys; removal is by value, not by pop.
     */
    private final Stack<String> startedActivities = new Stack<>();
    private WeakReference<Activity> startedActivity;
    /**
     * Weak keys let a listener be garbage-collected without being removed; the Void value is
     * unused.
     */
    private final WeakHashMap<AppStatusListener, Void> listeners = new WeakHashMap<>();
    private String rootPullUpFrom;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        trackCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trackStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trackStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trackDestroyed(activity);
    }

    /**
     * Class a.b.Main with hashCode 42 gives "a.b.Main42".
     */
    @NonNull
    private static String getKey(@NonNull Object object) {
        return object.getClass().getName() + object.hashCode();
    }

    private ActivityStatusManager() {}

    /**
     * Created lazily on the first call.
     */
    public static ActivityStatusManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStatusManager.class) {
                if (instance == null) {
                    instance = new ActivityStatusManager();
                }
            }
        }
        return instance;
    }

    public void addIgnoredActivityClass(String clsName) {
        if (!TextUtils.isEmpty(clsName)) {
            ignoredActivityClasses.add(clsName);
        }
    }

    private void trackCreated(Activity activity) {
        if (activity != null) {
            String key = getKey(activity);
            // A repeated create for the same key is ignored, so each key appears in the list once.
            if (createdActivities.contains(key)) {
                return;
            }
            Logger2.debug("ActivityStatusManager onActivityCreate " + key);
            createdActivities.add(key);
        }
    }

    /**
     * True only when exactly one activity is tracked as created and it is the given object.
     */
    public boolean isOnlyCreatedActivity(@NonNull Object activity) {
        String key = getKey(activity);
        return createdActivities.size() == 1 && key.equals(createdActivities.get(0));
    }

    private void trackDestroyed(Activity activity) {
        if (activity != null) {
            // Drops the reference to a destroyed activity so that getStartedActivity stops
            // returning it.
            if (this.startedActivity != null && activity == this.startedActivity.get()) {
                this.startedActivity = null;
            }
            String key = getKey(activity);
            createdActivities.remove(key);
            // Once no created activity remains, the stored pull-up source is cleared.
            if (createdActivities.isEmpty()) {
                rootPullUpFrom = null;
            }
            Logger2.debug("ActivityStatusManager onActivityDestroy " + key + " root=" + rootPullUpFrom);
        }
    }

    private void notifyAppIntoBackground() {
        Logger2.info("ActivityStatusManager app into background!");
        // Loops over a snapshot, so a listener that adds or removes listeners during its callback
        // does not disturb the iteration.
        HashSet<AppStatusListener> cache = new HashSet<>(listeners.keySet());
        for (AppStatusListener listener : cache) {
            if (listener != null) {
                listener.onAppIntoBackground();
            }
        }
    }

    private void notifyAppIntoForeground() {
        Logger2.info("ActivityStatusManager app into foreground!");
        HashSet<AppStatusListener> cache = new HashSet<>(listeners.keySet());
        for (AppStatusListener listener : cache) {
            if (listener != null) {
                listener.onAppIntoForeground();
            }
        }
    }

    private void trackStarted(Activity activity) {
        if (activity != null) {
            // 忽略已登记的 activity 类
            if (ignoredActivityClasses.contains(activity.getClass().getName())) {
                return;
            }

            // Set even for an activity already counted, so an activity that starts again becomes
            // the current one.
            startedActivity = new WeakReference<>(activity);

            String key = getKey(activity);
            if (startedActivities.contains(key)) {
                return;
            }
            Logger2.debug("ActivityStatusManager onActivityStart " + key);

            startedActivities.push(key);
            // A size of 1 after the push means the set went from empty to one entry, so the app
            // came to the foreground.
            if (startedActivities.size() == 1) {
                notifyAppIntoForeground();
            }
        }
    }

    private void trackStopped(Activity activity) {
        if (activity != null) {
            // Stopping the current activity clears the reference until another activity starts.
            if (this.startedActivity != null && activity == this.startedActivity.get()) {
                this.startedActivity = null;
            }
            String key = getKey(activity);
            Logger2.debug("ActivityStatusManager onActivityStop " + key);
            // The remove must succeed first, so a stop for an untracked or ignored activity never
            // sends a background notification.
            if (startedActivities.remove(key) && startedActivities.isEmpty()) {
                notifyAppIntoBackground();
            }
        }
    }

    public String getRootPullUpFrom() {
        return rootPullUpFrom;
    }

    public Activity getStartedActivity() {
        if (startedActivity != null) {
            return startedActivity.get();
        }
        return null;
    }

    /**
     * 应用程序是否在前台
     *
     * @return true - 前台
     */
    public boolean isAppForeground() {
        // This instance only sees activities of its own process, so a process other than the main
        // one asks ActivityTracker instead.
        if (ProcessManager.getInstance().isMainProcess()) {
            // 主进程判断 activity stack 里是否有数据
            return startedActivities.size() > 0;
        } else {
            // 其他进程通过 ActivityTracker 判断
            return ActivityTracker.isInForeground(SdkEnvironment.getInstance().getApplication());
        }
    }

    /**
     * Kept until it is set again or the last created activity is destroyed.
     */
    public void setRootPullUpFrom(String root) {
        Logger2.debug("ActivityStatusManager onNewPullUpFrom root=" + root);
        this.rootPullUpFrom = root;
    }

    /**
     * Stored weakly: a listener referenced only here may be collected, so callers must keep their
     * own reference.
     */
    public void addAppStatusListener(AppStatusListener listener) {
        if (listener == null) {
            return;
        }
        listeners.put(listener, null);
    }

    public void removeAppStatusListener(AppStatusListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public interface AppStatusListener {
        void onAppIntoForeground();

        void onAppIntoBackground();
    }
}
