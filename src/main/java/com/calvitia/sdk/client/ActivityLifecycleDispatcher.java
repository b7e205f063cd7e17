/*
 * Forwards activity lifecycle callbacks from the Application as events. Every callback except the
 * save-instance-state one calls a single helper with a short callback name. The helper asks the
 * configuration singleton whether the lifecycle event type is subscribed, and only then fills a
 * Bundle and passes it to the event dispatcher. Exceptions are logged instead of thrown, so a
 * failed dispatch never escapes into the framework callback.
 */
package com.calvitia.sdk.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.internal.ConfigurationService;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.logger.AppLogger;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private void dispatchLifecycle(Activity activity, String name) {
        try {
            // The subscription is checked on every callback, so no Bundle is built while nobody
            // listens.
            if (ConfigurationService.getInstance().isEventSubscribed(BinderEvent.TYPE_ACTIVITY_LIFECYCLE)) {
                Bundle data = new Bundle();
                data.putString("class_name", activity.getClass().getName());
                data.putString("method_name", name);
                // The hash code is sent as text so a receiver can pair the events of one activity
                // instance, for example its onCreate and its onDestroy.
                data.putString("object_id", String.valueOf(activity.hashCode()));
                EventDispatcher.dispatchEvent(BinderEvent.TYPE_ACTIVITY_LIFECYCLE, data);
            }
        } catch (Exception e) {
            // Any failure, including one from the configuration lookup, ends here and the
            // lifecycle callback returns normally.
            AppLogger.e("dispatch activity lifecycle exception : " + e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchLifecycle(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatchLifecycle(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchLifecycle(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchLifecycle(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchLifecycle(activity, "onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchLifecycle(activity, "onDestroy");
    }
}
