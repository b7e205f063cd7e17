/*
 * Routes three ActivityManager queries through separate PrivacyApiProxy instances, each receiving
 * the target manager, the method name and the call's arguments. Each proxy is built with a
 * ValueGetter that supplies its default. The running-process list comes from
 * DefaultActivityManager's shared singleton, while running tasks and recent tasks default to a new
 * empty list.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.app.ActivityManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;

import java.util.ArrayList;
import java.util.List;

import keep.KeepAnnotation;
import invocation.InvocationContext;

@KeepAnnotation
@Keep
public final class ActivityManagerDelegate {
    /**
     * The default for getRunningAppProcesses is the singleton's live list, which holds at least
     * the current process once the singleton is constructed.
     */
    private final PrivacyApiProxy<List<ActivityManager.RunningAppProcessInfo>> mRunningAppProxy = new PrivacyApiProxy<>(
        new ValueGetter<List<ActivityManager.RunningAppProcessInfo>>() {
            @Override
            public List<ActivityManager.RunningAppProcessInfo> getDefault(InvocationContext context) {
                return DefaultActivityManager.getInstance().getRunningAppProcesses();
            }
        }
    );
    private final PrivacyApiProxy<List<ActivityManager.RunningTaskInfo>> mRunningTaskProxy = new PrivacyApiProxy<>(
        new ValueGetter<List<ActivityManager.RunningTaskInfo>>() {
            @Override
            public List<ActivityManager.RunningTaskInfo> getDefault(InvocationContext context) {
                // A fresh empty list is created on each call, so a caller that modifies it cannot
                // affect other callers.
                return new ArrayList<>(0);
            }
        }
    );
    private final PrivacyApiProxy<List<ActivityManager.RecentTaskInfo>> mRecentTaskProxy = new PrivacyApiProxy<>(
        new ValueGetter<List<ActivityManager.RecentTaskInfo>>() {
            @Override
            public List<ActivityManager.RecentTaskInfo> getDefault(InvocationContext context) {
                return new ArrayList<>(0);
            }
        }
    );

    public ActivityManagerDelegate() {
    }

    public List<ActivityManager.RecentTaskInfo> getRecentTasks(ActivityManager activityManager, int maxNum, int flags) {
        // maxNum and flags are passed in that order, matching ActivityManager.getRecentTasks(int,
        // int).
        return mRecentTaskProxy.proxy(activityManager, "getRecentTasks", maxNum, flags);
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        return mRunningAppProxy.proxy(activityManager, "getRunningAppProcesses");
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager, int maxNum) {
        return mRunningTaskProxy.proxy(activityManager, "getRunningTasks", maxNum);
    }
}
