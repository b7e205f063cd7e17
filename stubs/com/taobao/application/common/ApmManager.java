// Stand-in for the APM (app performance monitor) SDK. Activity lifecycle callbacks added here are forwarded from the
// application once SimpleApmInitiator has started the monitor; launches are not measured, so
// launch listeners are kept and never called, and the preferences hold nothing.
package com.taobao.application.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.application.common.impl.AppPreferencesImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApmManager {
    private static final List<Apm.OnActivityLifecycleCallbacks> LIFECYCLE = new CopyOnWriteArrayList<>();
    private static final List<Apm.OnAppLaunchListener> LAUNCH = new CopyOnWriteArrayList<>();

    public static AppPreferencesImpl getAppPreferences() {
        return AppPreferencesImpl.instance();
    }

    public static void addAppLaunchListener(Apm.OnAppLaunchListener listener) {
        if (listener != null) LAUNCH.add(listener);
    }

    public static void removeAppLaunchListener(Apm.OnAppLaunchListener listener) {
        LAUNCH.remove(listener);
    }

    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks) {
        if (callbacks != null) LIFECYCLE.add(callbacks);
    }

    /** The callbacks come on the main thread, as the application reports them, whatever onUiThread says. */
    public static void addActivityLifecycle(Apm.OnActivityLifecycleCallbacks callbacks, boolean onUiThread) {
        addActivityLifecycle(callbacks);
    }

    /** the forwarder the monitor registers on the application */
    public static Application.ActivityLifecycleCallbacks lifecycleForwarder() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityCreated(a, b);
            }

            @Override
            public void onActivityStarted(Activity a) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityStarted(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityResumed(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityPaused(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityStopped(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivitySaveInstanceState(a, b);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                for (Apm.OnActivityLifecycleCallbacks c : LIFECYCLE) c.onActivityDestroyed(a);
            }
        };
    }
}
