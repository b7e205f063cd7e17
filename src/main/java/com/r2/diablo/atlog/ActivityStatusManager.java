/*
 * Tracks activity lifecycle callbacks to report when the app enters or leaves the foreground. Each
 * activity is keyed by its class name plus its hashCode. Started keys are pushed onto a stack: the
 * first push signals foreground, and removing the last one signals background. Activities whose
 * class name is ignored never enter that stack. A separate list records created keys and drops
 * them on destroy. Listener changes run on the main thread, and notifications walk a copy of the
 * list.
 */
package com.r2.diablo.atlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds exact names from getClass().getName(). A name added after that activity has started
     * does not remove it from tracking.
     */
    private final HashSet<String> ignoredActivities = new HashSet<>();
    /**
     * Keys of activities created and not yet destroyed. A repeat create of the same key is
     * skipped.
     */
    private final List<String> createdActivities = new ArrayList<>();
    /**
     * Stack用于保存处于STARTED状态的Activity，每当有新的Activity变为STARTED状态时会push到栈顶，
     * 当Activity变为STOPPED状态时会从栈中移除
     */
    private final Stack<String> startedActivities = new Stack<>();
    private final List<AppStatusListener> listeners = new ArrayList<>();
    private final Handler mainHandler;

    public ActivityStatusManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void trackCreated(Activity activity) {
      if(activity == null){
        return;
      }
      String activityKey = activityKey(activity);
      if(createdActivities.contains(activityKey)){
        return;
      }
      createdActivities.add(activityKey);
      if(ignoredActivities.contains(activity.getClass().getName())){

      }
    }

   private void untrackCreated(Activity activity) {
       if(activity == null){
           return;
       }
       String activityKey = activityKey(activity);
       createdActivities.remove(activityKey);
   }

    private void trackStarted(Activity activity) {
        if (activity == null) {
            return;
        }
        // Ignored activities never enter the stack, so an app showing only ignored activities
        // stays counted as background.
        if(ignoredActivities.contains(activity.getClass().getName())){
            return;
        }

        String activityKey = activityKey(activity);

        // A second start of the same instance is not pushed again, so one stop is enough to remove
        // it.
        if(startedActivities.contains(activityKey)){
            return;
        }
        startedActivities.push(activityKey);

        // A size of one right after the push means the count went from zero to one.
        if (startedActivities.size() == 1) {
            // 变为Started的activity数量为1，说明应用刚刚进入前台
            notifyAppIntoForeground();
        }
    }

    private void trackStopped(Activity activity) {
      if(activity == null){
        return;
      }
      String activityKey = activityKey(activity);
      // Stopping an ignored or untracked activity removes nothing, and so it never triggers a
      // background notification.
      boolean removed = startedActivities.remove(activityKey);

      if(removed && startedActivities.isEmpty()){
          notifyAppIntoBackground();
      }
    }
    @NonNull
    private static String activityKey(@NonNull Object object) {
      // Appends the decimal hashCode to the class name, for example "com.example.MainActivity"
      // with 12345 gives "com.example.MainActivity12345". Two instances of one class share a key
      // only if their hashCodes are equal.
      return object.getClass().getName() + object.hashCode();
    }

    private void notifyAppIntoBackground() {
        // Iterating a copy lets a listener add or remove listeners during the callback without
        // breaking the loop.
        ArrayList<AppStatusListener> listeners = new ArrayList<>(this.listeners);
        for (AppStatusListener listener : listeners) {
            if (listener != null) {
                listener.onAppIntoBackground();
            }
        }
    }

    private void notifyAppIntoForeground() {
        ArrayList<AppStatusListener> listeners = new ArrayList<>(this.listeners);
        for (AppStatusListener listener : listeners) {
            if (listener != null) {
                listener.onAppIntoForeground();
            }
        }
    }

    /**
     * On the main thread the change applies at once. From any other thread it is posted, so a
     * transition that happens before the post runs will not reach a newly added listener.
     */
    private void runOnMainThread(Runnable runnable){
      if(Looper.myLooper() == Looper.getMainLooper()){
        runnable.run();
      }else {
        mainHandler.post(runnable);
      }
    }

    public void addIgnoredActivity(String activityName){
      if(!TextUtils.isEmpty(activityName)){
        ignoredActivities.add(activityName);
      }
    }

    /**
     * 注册应用状态监听器，监听应用进出前后台的状态
     *
     * @param listener 监听器
     */
    @MainThread
    public void addAppStatusListener(final AppStatusListener listener){
      if(listener == null){
        return;
      }
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          // Duplicates are allowed, so a listener added twice gets two callbacks, and each remove
          // drops one copy.
          listeners.add(listener);
        }
      });
    }

    /**
     * 取消注册应用状态监听器
     *
     * @param listener 监听器
     */
    @MainThread
    public void removeAppStatusListener(final AppStatusListener listener){
      if(listener == null){
        return;
      }
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          listeners.remove(listener);
        }
      });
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
        untrackCreated(activity);
    }

    /**
     * 应用状态监听器，监听应用进出前后台的状态
     */
    public interface AppStatusListener {

        /**
         * 当应用进入前台时会回调此方法
         */
        void onAppIntoForeground();

        /**
         * 当应用从前台进入后台时会回调此方法
         */
        void onAppIntoBackground();
    }
}
