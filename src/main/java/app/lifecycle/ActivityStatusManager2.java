/*
 * Follows activity lifecycle callbacks to know whether the app is in the foreground, which
 * activity was started last, and whether the main activity is resumed. Each created activity is
 * recorded under a class-name-plus-hash key, and the first creation of any activity whose class is
 * not ignored asks bootstrap to initialize if it has not already. Started activities go on a
 * stack: going from none to one notifies listeners of foreground, and removing the last one
 * notifies them of background and also sends an IPC message. onNewPullUp sets the pull-up source
 * fields, which are cleared once every created activity has been destroyed. Changes to the
 * listener list are moved onto the main looper, where Android also delivers the lifecycle
 * callbacks.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;

import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.ipc.message.IPCMessageTransfer;
import cn.brivovia.library.util.ActivityUtils;

import account.FeatureSwitch;

import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * Callbacks arrive only after the single instance from getInstance is registered with the
 * Application as its activity lifecycle callbacks.
 */
public class ActivityStatusManager2 implements Application.ActivityLifecycleCallbacks {
    /**
     * Sent over IPC only when the last tracked started activity stops.
     */
    private static final String MSG_APP_INTO_BACKGROUND = "app_into_background" ;
    /**
     * Posted to the framework environment when the main activity resumes, paired with
     * MSG_MAIN_ACTIVITY_PAUSED on pause.
     */
    public static final String MSG_MAIN_ACTIVITY_RESUMED = "msg_main_activity_resumed";
    private static final String MSG_MAIN_ACTIVITY_PAUSED = "msg_main_activity_paused";
    private static ActivityStatusManager2 instance;
    // Activity 名称的集合，这些 Activity 启动时，不触发 BootStrap 初始化
    private final HashSet<String> ignoredActivityNames = new HashSet<>();

    // 已创建的 Activity 集合，在 onActivityDestroyed 时删除
    private final List<String> createdActivities = new ArrayList<>();

    /**
     * Keys of started activities whose class is not ignored; empty means background. It acts as a
     * set, not a stack: trackStarted skips keys already present and trackStopped removes by value
     * instead of popping.
     */
    private final Stack<String> startedActivities = new Stack<>();

    /**
     * Copied before each notification, so a listener may add or remove listeners from inside its
     * callback without a ConcurrentModificationException.
     */
    private final List<AppStateListener> listeners = new ArrayList<>();

    /**
     * Changes only when the activity with the main activity's exact class name resumes or pauses.
     */
    private boolean mainActivityResumed;
    /**
     * Weak, so this tracker does not keep an activity alive; set on every start and cleared when
     * that same activity stops.
     */
    private WeakReference<Activity> foregroundActivity;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onNewPullUp, which falls back to a fixed default when no source was ever given; reset
     * to null once every created activity is destroyed.
     */
    private String rootFrom;
    /**
     * Last non-empty pull id passed to onNewPullUp; cleared together with rootFrom.
     */
    private String pullUpFrom;

    private ActivityStatusManager2() {
    }

    private void trackCreated(Activity activity) {
        if (activity == null) {
            return;
        }
        String key = activityKey(activity);

        // A key already present means the same instance was reported again, so the init request is
        // not repeated.
        if (createdActivities.contains(key)) {
            return;
        }
        Logger2.info("ActivityStatusManager onActivityCreate " + key);

        createdActivities.add(key);
        if (!ignoredActivityNames.contains(activity.getClass().getName())) {
            ensureInit(activity);
        }
    }

    private void trackDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        String key = activityKey(activity);
        createdActivities.remove(key);
        // With no created activity left, the pull-up sources are dropped, so the next launch
        // starts without them.
        if (createdActivities.isEmpty()) {
            rootFrom = null;
            pullUpFrom = null;
        }
        Logger2.info("ActivityStatusManager onActivityDestroy " + key + " root=" +rootFrom);
    }

    private void trackStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        // 忽略需要过滤的 Activity
        if (ignoredActivityNames.contains(activity.getClass().getName())) {
            return;
        }

        String key = activityKey(activity);
        // A repeated start of the same instance is ignored, so the count does not grow and
        // foreground is not announced twice.
        if (startedActivities.contains(key)) {
            return;
        }
        Logger2.info("ActivityStatusManager onActivityStart " + key);
        startedActivities.push(key);
        // Example: A starts (size 1, foreground), B starts (size 2, no event), A stops (size 1), B
        // stops (size 0, background).
        if (startedActivities.size() == 1) {
            if ("cn.brivovia.accountsdk.app.AccountMainActivity".equals(activity.getClass().getName())) {
                // 账号 SDK 页面作为首个页面启动时，记录拉起来源
                onNewPullUp("sdk_account_pull_up", null);
            }
            // When the account activity is the first one started, its pull-up notification goes
            // out before listeners hear about the foreground.
            notifyAppIntoForeground();
        }
    }

    private void trackStopped(Activity activity) {
        if (activity == null) {
            return;
        }

        String key = activityKey(activity);
        Logger2.info("ActivityStatusManager onActivityStop " + key);
        // remove returns false for an ignored or unknown key, so stopping such an activity never
        // fires background; background fires only when a tracked key is removed and the stack is
        // left empty.
        if (startedActivities.remove(key) && startedActivities.isEmpty()) {
            notifyAppIntoBackground();
        }
    }

    private void ensureInit(Activity activity) {
        // 尚未初始化时触发 BootStrap 初始化
        Logger2.info("initAfterPrivacy from ActivityStatusManager " + "ensureInit " + activity.getClass().getSimpleName());
        // Once bootstrap reports itself initialized, later activity creations skip the init call.
        if (!BootStrapWrapper.getInstance().isInitialized()) {
            BootStrapWrapper.getInstance().initAfterPrivacy();
        }
    }

    @NonNull
    private static String activityKey(@NonNull Object activity) {
        // Class name followed by the hash code. Example: an instance of com.x.MainActivity with
        // hash 12345 gives the key com.x.MainActivity12345, so two instances of one class get
        // different keys unless their hash codes are equal.
        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * 获取 {@link ActivityStatusManager2} 单例对象
     */
    public static ActivityStatusManager2 getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ActivityStatusManager2.class) {
                if (instance == null) {
                    instance = new ActivityStatusManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 通知 App 进入后台
     */
    private void notifyAppIntoBackground() {
        Logger2.debug("ActivityStatusManager app into background!");
        List<AppStateListener> list = new ArrayList<>(this.listeners);
        for (AppStateListener stateListener : list) {
            if (stateListener != null) {
                stateListener.onAppIntoBackground();
            }
        }
        IPCMessageTransfer.sendMessage(MSG_APP_INTO_BACKGROUND, null);
    }

    /**
     * 通知 App 进入前台
     */
    private void notifyAppIntoForeground() {
        Logger2.debug("ActivityStatusManager app into foreground!");
        List<AppStateListener> list = new ArrayList<>(this.listeners);
        for (AppStateListener stateListener : list) {
            if (stateListener != null) {
                stateListener.onAppIntoForeground();
            }
        }
    }

    /**
     * Runs the action at once on the main thread; from any other thread it is posted, so the
     * change takes effect later, after the caller has returned.
     */
    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * 添加过滤的 Activity
     * Activity 启动时，不触发 BootStrap 初始化
     */
    public void addIgnoredActivity(String activityName) {
        // Null and empty names are skipped; a name only matches if it equals what
        // getClass().getName() returns for the activity.
        if (!TextUtils.isEmpty(activityName)) {
            ignoredActivityNames.add(activityName);
        }
    }

    public String getRootFrom() {
        return rootFrom;
    }

    public String getPullUpFrom() {
        return pullUpFrom;
    }

    public Activity getForegroundActivity() {
        // Null when nothing was started, when the last started activity has stopped, or when it
        // has been garbage collected.
        return foregroundActivity == null ? null : foregroundActivity.get();
    }

    public boolean isAppForeground() {
        // With the feature switch on, the answer comes from the started-activity stack; otherwise
        // it defers to ActivityUtils.isAppOnTop with the application.
        if (FeatureSwitch.getInstance().isEnabled()) {
            return startedActivities.size() > 0;
        } else {
            return ActivityUtils.isAppOnTop(SdkEnvironment.getInstance().getApplication());
        }
    }

    /**
     * 首页是否显示
     */
    public boolean isMainActivityResumed() {
        return mainActivityResumed;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        trackCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set before trackStarted and also for ignored activities, so this can return an activity
        // that the foreground count leaves out.
        foregroundActivity = new WeakReference<>(activity);
        trackStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if ("cn.brivovia.gamemanager.business.common.activity.MainActivity".equals(activity.getClass().getName())) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(MSG_MAIN_ACTIVITY_RESUMED, Bundle.EMPTY));
            mainActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if ("cn.brivovia.gamemanager.business.common.activity.MainActivity".equals(activity.getClass().getName())) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(MSG_MAIN_ACTIVITY_PAUSED, Bundle.EMPTY));
            mainActivityResumed = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The reference is cleared only when the stopping activity is the current one, so a late
        // stop of an older activity keeps the newer one.
        if (activity == getForegroundActivity()) {
            foregroundActivity = null;
        }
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
     * An empty from keeps the previous rootFrom, and the default is used only when rootFrom is
     * still empty; an empty pullId keeps the previous pullUpFrom. Example: onNewPullUp(null, null)
     * on a fresh tracker sets rootFrom to the default and leaves pullUpFrom null. The notifier is
     * given the raw arguments, not the stored fields.
     */
    public void onNewPullUp(String from, String pullId) {
        Logger2.info("ActivityStatusManager onNewPullUpFrom root=" + from);
        if (!TextUtils.isEmpty(from)) {
            rootFrom = from;
        }
        if (TextUtils.isEmpty(rootFrom)) {
            rootFrom = "def_pullup";
        }
        if (!TextUtils.isEmpty(pullId)) {
            pullUpFrom = pullId;
        }
        new PullUpNotifier().notifyPullUp(from, pullId);
    }

    /**
     * App进入前后台的状态监听器
     */
    public interface AppStateListener {
        void onAppIntoForeground();

        void onAppIntoBackground();
    }

    @MainThread
    public void addListener(final AppStateListener listener) {
        // Null is skipped. Adding the same listener twice stores it twice, and each remove takes
        // out a single copy.
        if (null == listener) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    @MainThread
    public void removeListener(final AppStateListener listener) {
        if (null == listener) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        });
    }
}
