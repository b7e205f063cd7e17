package cn.brivovia.watcat.watcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.leak.watch.ObjectWatcher
import watchers.Watcher

/**
 * Hands every destroyed fragment of a [FragmentActivity] (nested ones too) to the [ObjectWatcher],
 * which reports it if it is not collected.
 */
class FragmentWatcher(
    private val application: Application,
    private val objectWatcher: ObjectWatcher
) : Watcher {

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            objectWatcher.watch(f, "${f::class.java.name} received Fragment#onDestroy() callback")
        }
    }

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is FragmentActivity) {
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun start() {
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun stop() {
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
    }
}
