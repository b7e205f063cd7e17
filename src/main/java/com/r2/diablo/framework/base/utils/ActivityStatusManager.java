/*
 * Tracks which activities exist and which are started, using the application's activity lifecycle
 * callbacks. When the set of started activities goes from empty to non-empty it tells registered
 * listeners the app is in the foreground, and when it empties again it tells them the app is in
 * the background. The created list is used only to clear the pull-up root name once no activity
 * remains. Each activity is identified by its class name plus its hash code, so the same instance
 * reported twice is counted once. Instances of classes added as ignored never enter the started
 * stack, so they can neither trigger nor hold the foreground state.
 */
package com.r2.diablo.framework.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.device.ActivityTracker;
import log.Logger2;
import app.process.ProcessManager;
import app.prefs2.SdkEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * Singleton reached through getInstance; tracking happens only once this instance receives
 * activity lifecycle callbacks.
 */
public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityStatusManager instance;
    /**
     * Creates the single instance on first use, checking again inside the class lock so two
     * threads racing the first call build only one.
     */
    public static ActivityStatusManager getInstance() {
        if(instance == null) {
            synchronized (ActivityStatusManager.class) {
                if(instance == null) {
                    instance = new ActivityStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fully qualified class names, compared with getClass().getName(), whose instances
     * trackStarted skips.
     */
    private final HashSet<String> ignoredActivities = new HashSet<>();
    private final List<String> createdActivities = new ArrayList<>();
    /**
     * Keys of started, non-ignored activities; in the main process, size 0 means the app counts as
     * in the background.
     */
    private final Stack<String> startedActivities = new Stack<>();
    /**
     * Set by setPullUpRoot and reset to null when the last created activity is destroyed.
     */
    private String pullUpRoot;
    /**
     * Listeners are weak keys with unused values, so registering one does not keep it reachable; a
     * listener dropped by the garbage collector simply stops being notified.
     */
    private final WeakHashMap<AppStatusListener, Void> listeners = new WeakHashMap<>();

    private ActivityStatusManager(){

    }


    private void trackCreated(Activity activity) {
        if(activity == null) {
            return;
        }
        String key = keyOf(activity);
        if(createdActivities.contains(key)) {
            return;
        }
        Logger2.debug("ActivityStatusManager onActivityCreate " + key);
        createdActivities.add(key);
    }


    private void trackDestroyed(Activity activity) {
        if(activity == null) {
            return;
        }
        String key = keyOf(activity);
        createdActivities.remove(key);
        // Once no created activity is left, the pull-up root no longer applies, so it is cleared.
        if(createdActivities.isEmpty()) {
            pullUpRoot = null;
        }
        Logger2.debug("ActivityStatusManager onActivityDestroy " + key + " root=" + pullUpRoot);
    }


    private void trackStarted(Activity activity) {
        if(activity == null) {
            return;
        }
        Class klass = activity.getClass();
        if(ignoredActivities.contains(klass.getName())) {
            return;
        }

        String key = keyOf(activity);
        // A repeated start of the same instance is ignored, so each key is held once and the
        // empty-to-one transition fires only once.
        if(startedActivities.contains(key)) {
            return;
        }
        Logger2.debug("ActivityStatusManager onActivityStart " + key);
        startedActivities.push(key);
        // A size of 1 right after the push means the stack was empty before, for example the first
        // activity started after all were stopped, so foreground is announced only on that
        // transition.
        if(startedActivities.size() == 1) {
            notifyForeground();
        }
    }


    private void trackStopped(Activity activity) {
        if(activity == null) {
            return;
        }
        String key = keyOf(activity);
        Logger2.debug("ActivityStatusManager onActivityStop " + key);
        // remove returns false for keys that were never pushed, such as ignored classes, so
        // stopping them cannot cause a background notification.
        if(startedActivities.remove(key) && startedActivities.isEmpty()) {
            notifyBackground();
        }
    }


    @NonNull
    private static String keyOf(@NonNull Object object) {
        // For example, a class named a.b.Main with hash code 42 gives the key "a.b.Main42".
        return object.getClass().getName() + object.hashCode();
    }

    private void notifyBackground() {
        Logger2.info("ActivityStatusManager app into background!");
        // Iterates over a snapshot, so a listener can add or remove itself inside its callback
        // without disturbing the loop.
        for (AppStatusListener listener : new HashSet<>(listeners.keySet())) {
            if (listener != null) {
                listener.onAppIntoBackground();
            }
        }
    }

    private void notifyForeground() {
        Logger2.info("ActivityStatusManager app into foreground!");
        for (AppStatusListener listener : new HashSet<>(listeners.keySet())) {
            if (listener != null) {
                listener.onAppIntoForeground();
            }
        }
    }

    public void addIgnoredActivity(String activity) {
        if(TextUtils.isEmpty(activity)){
            return;
        }
        ignoredActivities.add(activity);
    }

    public String getPullUpRoot() {
        return pullUpRoot;
    }

    /**
     * In the main process the answer comes from this class's own started stack; other processes
     * ask ActivityTracker with the application held by SdkEnvironment instead.
     */
    public boolean isAppInForeground() {
        if(ProcessManager.getInstance().isMainProcess()) {
            return startedActivities.size() > 0;
        } else {
            return ActivityTracker.isInForeground(SdkEnvironment.getInstance().getApplication());
        }
    }

    public void setPullUpRoot(String rootName) {
        Logger2.debug("ActivityStatusManager onNewPullUpFrom root=" + rootName);
        pullUpRoot = rootName;
    }

    public void addAppStatusListener(AppStatusListener listener) {
        if(listener == null) {
            return ;
        }
        // The map acts as a weak set, so adding the same listener again keeps a single entry.
        listeners.put(listener, null);
    }

    public void removeAppStatusListener(AppStatusListener listener) {
        if(listener == null) {
            return ;
        }
        listeners.remove(listener);
    }

    public interface AppStatusListener {
        void onAppIntoForeground();

        void onAppIntoBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trackDestroyed(activity);
    }
}
