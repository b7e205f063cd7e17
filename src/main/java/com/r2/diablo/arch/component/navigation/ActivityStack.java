package com.r2.diablo.arch.component.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，供 Navigation 在当前页面上打开目标
 */
final class ActivityStack {

    private static final List<WeakReference<Activity>> sStack = new ArrayList<>();

    private ActivityStack() {
    }

    static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 回到前台的页面移到栈顶
                remove(activity);
                push(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    /**
     * 栈顶仍未结束的 Activity，没有时返回 null
     */
    static synchronized Activity getActivity() {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            Activity activity = sStack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private static synchronized void push(Activity activity) {
        sStack.add(new WeakReference<>(activity));
    }

    private static synchronized void remove(Activity activity) {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            Activity a = sStack.get(i).get();
            if (a == null || a == activity) {
                sStack.remove(i);
            }
        }
    }
}
