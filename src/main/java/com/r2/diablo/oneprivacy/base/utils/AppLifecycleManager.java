/*
 * Derives app-level foreground, background and exit events from Activity lifecycle callbacks and
 * notifies registered listeners of each. Two lists track live activities (created, not destroyed)
 * and visible ones (started, not stopped). Foreground fires when the visible count goes from 0 to
 * 1, background when it returns to 0, and exit when the last live activity is destroyed;
 * configuration changes are filtered so a rotation fires nothing. Each transition updates counters
 * and timestamps and picks a start type. registerLifecycleCallbacks must run with the Application
 * first, and activities created before it are never counted.
 */
package com.r2.diablo.oneprivacy.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.oneprivacy.util.L;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

/**
 * App 生命周期管理器
 */
public class AppLifecycleManager {

    /**
     * Lazily created singleton; see getInstance.
     */
    private static AppLifecycleManager instance;

    /**
     * Set together with lifecycleCallbacks on registration and passed to listeners as their
     * Context.
     */
    private Application application;
    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * One entry per live activity, appended on create and removed on destroy, so its size is the
     * number of live activities.
     */
    private final LinkedList<LifecycleItem> createdItems = new LinkedList<>();
    /**
     * Entries from createdItems for activities that are currently started; a size of 0 means
     * nothing is visible.
     */
    private final LinkedList<LifecycleItem> startedItems = new LinkedList<>();

    /**
     * Number of foreground transitions, 1 for the first; listeners receive it as position.
     */
    private int foregroundCount = 0;
    private long firstForegroundTime = 0L;
    /**
     * Reset on COLD and WARM starts only, so a HOT return keeps the earlier value.
     */
    private long foregroundStartTime = 0L;
    /**
     * Each previous/last pair shifts on a transition: the old last value becomes previous before
     * last takes the current time.
     */
    private long previousForegroundTime = 0L;
    private long lastForegroundTime = 0L;
    private int backgroundCount = 0;
    private long previousBackgroundTime = 0L;
    private long lastBackgroundTime = 0L;


    /**
     * A set, so adding the same listener twice has no effect; notification order is not defined.
     */
    private final Set<AppLifecycleListener> listeners = new HashSet<>(4);
    private StartType startType = StartType.COLD;
    /**
     * Random UUID created on first registration and kept after unregistering.
     */
    private String sessionId = null;

    /**
     * Set on exit and cleared by the next foreground, which makes that start WARM.
     */
    private boolean exited = false;
    /**
     * Set when the last visible activity stops for a configuration change, and consumed by the
     * next 0-to-1 start so that start raises no foreground event.
     */
    private boolean changingConfigurations = false;
    /**
     * Held weakly so the manager never keeps a finished activity alive.
     */
    private WeakReference<Activity> visibleActivityRef = null;

    /**
     * COLD is the manager's first foreground, WARM the first foreground after an exit, and HOT a
     * return from background while activities stayed alive.
     */
    public enum StartType {
        COLD,
        WARM,
        HOT
    }

    /**
     * Identifies an activity by class name plus its hashCode; equals and hashCode use both so
     * LinkedList.remove drops exactly this entry.
     */
    public static class LifecycleItem {
        private final String activityName;
        private final int activityHash;

        public LifecycleItem(String activityName, int activityHash) {
            this.activityName = activityName;
            this.activityHash = activityHash;
        }

        public static LifecycleItem of(@NonNull Activity activity) {
            return new LifecycleItem(activity.getClass()
                    .getName(), activity.hashCode());
        }

        public String getActivityName() {
            return this.activityName;
        }

        public int getActivityHash() {
            return this.activityHash;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LifecycleItem that = (LifecycleItem) o;
            if (this.activityHash != that.activityHash) return false;
            return activityName.equals(that.activityName);
        }

        @Override
        public int hashCode() {
            int result = activityName.hashCode();
            result = 31 * result + activityHash;
            return result;
        }
    }

    public interface AppLifecycleListener {

        void onAppEnterForeground(Context context, StartType startType, int position, long previousBackgroundTime);

        void onAppEnterBackground(Context context, int position, long previousForegroundTime);

        void onAppExit(Context context, long firstForegroundTime, long lastForegroundTime);
    }

    /**
     * Trace: the first start gives count 1 and COLD and sets firstForegroundTime. A background and
     * return gives count 2 with exited false, so HOT. After the last activity is destroyed exited
     * is true, so count 3 is WARM and clears the flag.
     */
    private void handleAppEnterForeground() {
        long nowTime;
        StartType startType;
        this.foregroundCount++;

        previousForegroundTime = lastForegroundTime;
        nowTime = System.currentTimeMillis();
        lastForegroundTime = nowTime;

        if (foregroundCount == 1) {
            startType = StartType.COLD;
            firstForegroundTime = nowTime;
            foregroundStartTime = nowTime;
        } else {
            if (exited) {
                exited = false;
                startType = StartType.WARM;
                foregroundStartTime = nowTime;
            } else {
                startType = StartType.HOT;
            }
        }
        this.startType = startType;
        L.i("AppLifecycleManager >> onAppEnterForeground, count: %d, startType: %s", this.foregroundCount, startType.toString());
        this.notifyEnterForeground(startType);
    }

    /**
     * The listener receives lastForegroundTime, the time the stretch that just ended began.
     */
    private void handleAppEnterBackground() {
        backgroundCount++;
        previousBackgroundTime = lastBackgroundTime;
        lastBackgroundTime = System.currentTimeMillis();
        L.i("AppLifecycleManager >> onAppEnterBackground, count: %d", this.backgroundCount);
        this.notifyEnterBackground();
    }

    /**
     * Only flags the exit and notifies; counters and times are kept, so the next foreground
     * continues the count.
     */
    private void handleAppExit() {
        this.exited = true;
        L.i("AppLifecycleManager >> onAppExit");
        this.notifyExit();
    }

    /**
     * Matches on hash alone and returns the first live entry with the activity's hashCode.
     */
    private LifecycleItem findCreatedItem(Activity activity) {
        for (LifecycleItem item : createdItems) {
            if (item.getActivityHash() == activity.hashCode()) {
                return item;
            }
        }
        return null;
    }

    private LifecycleItem findStartedItem(Activity activity) {
        for (LifecycleItem item : startedItems) {
            if (item.getActivityHash() == activity.hashCode()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Called after the counters update, so position is the new foregroundCount and the background
     * time is that of the background just left, or 0 before any.
     */
    private void notifyEnterForeground(StartType status) {
        // The set is iterated directly, so a listener must not add or remove listeners from inside
        // its callback.
        for (AppLifecycleListener listener : listeners) {
            listener.onAppEnterForeground(
                    this.application,
                    status,
                    this.foregroundCount,
                    this.lastBackgroundTime);
        }
    }

    private void notifyEnterBackground() {
        for (AppLifecycleListener listener : listeners) {
            listener.onAppEnterBackground(
                    this.application,
                    this.backgroundCount,
                    this.lastForegroundTime);
        }
    }

    private void notifyExit() {
        for (AppLifecycleListener listener : listeners) {
            listener.onAppExit(
                    this.application,
                    this.firstForegroundTime,
                    this.lastForegroundTime);
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                if (instance == null) {
                    instance = new AppLifecycleManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public Activity getVisibleActivity() {
        // The most recently started activity, or null once it has stopped or been garbage
        // collected.
        if (this.visibleActivityRef != null) {
            return this.visibleActivityRef.get();
        }

        return null;
    }

    public boolean isInBackground() {
        // 已退出或没有存活的Activity时视为在后台
        return exited || createdItems.isEmpty();
    }

    /**
     * True while at least one tracked activity is started.
     */
    public boolean isAnyActivityVisible() {
        return this.startedItems.size() >= 1;
    }

    public void addAppLifecycleListener(AppLifecycleListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeAppLifecycleListener(AppLifecycleListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Only the first call registers, stores the application and creates the session id; later
     * calls, even with another Application, do nothing.
     */
    public void registerLifecycleCallbacks(Application application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new LifecycleCallbacks();
            this.application = application;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            sessionId = UUID.randomUUID()
                    .toString();
        }
    }

    /**
     * Stops tracking without clearing the lists, counters or session id, so a later registration
     * continues from the current state.
     */
    public void unregisterLifecycleCallbacks() {
        if (lifecycleCallbacks != null && application != null) {
            application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.application = null;
            this.lifecycleCallbacks = null;
        }
    }

    public int getBackgroundCount() {
        return this.backgroundCount;
    }

    public int getForegroundCount() {
        return this.foregroundCount;
    }

    public long getFirstForegroundTime() {
        return this.firstForegroundTime;
    }

    public long getLastBackgroundTime() {
        return this.lastBackgroundTime;
    }

    public long getLastForegroundTime() {
        return this.lastForegroundTime;
    }

    public long getForegroundStartTime() {
        return foregroundStartTime;
    }

    public long getPreviousForegroundTime() {
        return previousForegroundTime;
    }

    public long getPreviousBackgroundTime() {
        return previousBackgroundTime;
    }

    public StartType getStartType() {
        return this.startType;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public static class SimpleAppLifecycleListener implements AppLifecycleListener {

        @Override
        public void onAppEnterForeground(Context context, StartType startType, int position, long previousBackgroundTime) {

        }

        @Override
        public void onAppEnterBackground(Context context, int position, long previousForegroundTime) {

        }

        @Override
        public void onAppExit(Context context, long firstForegroundTime, long lastForegroundTime) {

        }
    }

    /**
     * An inner class, so it updates the enclosing manager's lists and flags directly.
     */
    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            createdItems.add(LifecycleItem.of(activity));
            L.debug(
                    "AppLifecycleManager >> onActivityCreated: %s, latest instance deep: %d",
                    activity.getClass()
                            .getSimpleName(), createdItems.size());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Activities created before registration have no entry and are ignored, so they never
            // count toward visibility.
            LifecycleItem item = findCreatedItem(activity);
            if (item == null) {
                L.i(
                        "AppLifecycleManager >> onActivityStarted: %s, but no matching LifecycleItem.",
                        activity.getClass()
                                .getSimpleName());
                return;
            }
            startedItems.add(item);
            // The most recently started activity becomes the visible one.
            visibleActivityRef = new WeakReference<>(activity);
            L.debug(
                    "AppLifecycleManager >> onActivityStarted: %s, latest visible deep: %d",
                    activity.getClass()
                            .getSimpleName(), startedItems.size());
            // Rotation trace: stop empties startedItems and sets changingConfigurations, destroy
            // skips exit, the new instance is created, and its start brings the count back to 1,
            // which only clears the flag.
            if (startedItems.size() == 1) {
                if (changingConfigurations) {
                    changingConfigurations = false;
                } else {
                    handleAppEnterForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            L.debug(
                    "AppLifecycleManager >> onActivityResumed: %s",
                    activity.getClass()
                            .getSimpleName());
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            L.debug(
                    "AppLifecycleManager >> onActivityPaused: %s",
                    activity.getClass()
                            .getSimpleName());
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            LifecycleItem item = findStartedItem(activity);
            if (item == null) {
                L.i(
                        "AppLifecycleManager >> onActivityStopped: %s, but no matching LifecycleItem.",
                        activity.getClass()
                                .getSimpleName());
                return;
            }
            startedItems.remove(item);
            // Cleared only if it still points at this activity, since another activity may have
            // started in the meantime.
            if (visibleActivityRef != null && visibleActivityRef.get() == activity) {
                visibleActivityRef = null;
            }
            L.debug(
                    "AppLifecycleManager >> onActivityStopped: %s, latest visible deep: %d",
                    activity.getClass()
                            .getSimpleName(), startedItems.size());
            // Reaching zero visible activities means background, unless the stopping activity is
            // being recreated for a configuration change.
            if (startedItems.size() == 0) {
                if (activity.isChangingConfigurations()) {
                    changingConfigurations = true;
                } else {
                    handleAppEnterBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            L.debug(
                    "AppLifecycleManager >> onActivitySaveInstanceState: %s",
                    activity.getClass()
                            .getSimpleName());
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            LifecycleItem item = findCreatedItem(activity);
            if (item == null) {
                L.i(
                        "AppLifecycleManager >> onActivityDestroyed: %s, but no matching LifecycleItem.",
                        activity.getClass()
                                .getSimpleName());
                return;
            }

            createdItems.remove(item);
            L.debug(
                    "AppLifecycleManager >> onActivityDestroyed: %s, latest instance deep: %d",
                    activity.getClass()
                            .getSimpleName(), createdItems.size());
            // Exit fires only when the last created activity is destroyed outside a configuration
            // change. It sets exited, so the next foreground is WARM.
            if (createdItems.size() == 0 && !activity.isChangingConfigurations()) {
                handleAppExit();
            }
        }
    }
}
