package watchers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.leak.watch.ObjectWatcher

/**
 * Hands every destroyed activity to the [ObjectWatcher], which reports it if it is not collected.
 */
class ActivityWatcher(
    private val application: Application,
    private val objectWatcher: ObjectWatcher
) : Watcher {

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            objectWatcher.watch(activity, "${activity::class.java.name} received Activity#onDestroy() callback")
        }
    }

    override fun start() {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    override fun stop() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
