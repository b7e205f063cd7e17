/*
 * Sets up leak watching for an Application. install runs on the main thread and only once: it
 * stores the delay and the application, configures the shared ObjectLeakWatcher and starts the
 * watchers. Watchers hand objects to that watcher, which runs its checks through DelayedExecutor;
 * each check is posted to a background handler thread after retainedDelayMillis. release undoes
 * install, and the executor throws whenever no application is set, so install must come before any
 * watching.
 */
package cn.brivovia.watcat

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.leak.watch.ObjectLeakWatcher
import app.leak.watch.ObjectWatcher
import cn.brivovia.watcat.watcher.FragmentWatcher
import java.util.concurrent.Executor
import watchers.ActivityWatcher
import watchers.Watcher

object Watcat {
    /**
     * 60000 ms, i.e. one minute between handing over an object and its check.
     */
    const val DEFAULT_RETAINED_DELAY_MILLIS = 60000L

    /**
     * Non-null only between install and release; install and DelayedExecutor use it as the
     * installed flag.
     */
    private var application: Application? = null
    private var retainedDelayMillis = DEFAULT_RETAINED_DELAY_MILLIS
    private var watchers: List<Watcher> = emptyList()

    /**
     * The handler thread is created and started on the first posted check, and never if nothing is
     * scheduled.
     */
    private val watchHandlerLazy =
        lazy {
            val handlerThread = HandlerThread("Watcat-Watcher")
            handlerThread.start()
            Handler(handlerThread.looper)
        }

    val watchExecutor = ObjectLeakWatcher(DelayedExecutor)
    fun getRetainedDelayMillis(): Long {
        return retainedDelayMillis
    }

    /**
     * 设置监听时间，单位毫秒
     */
    fun setRetainedDelayMillis(retainedDelayMillis: Long) {
        Watcat.retainedDelayMillis = retainedDelayMillis
    }

    private val watchHandler: Handler
        get() = watchHandlerLazy.value

    /**
     * As install's default argument, this is evaluated at the install call only when no watcher
     * list is passed.
     */
    private fun createWatchers(
        application: Application,
        objectWatcher: ObjectWatcher = watchExecutor
    ): List<Watcher> {
        return listOf(
            ActivityWatcher(application, objectWatcher),
            FragmentWatcher(application, objectWatcher)
        )
    }

    private object DelayedExecutor : Executor {
        /**
         * Posts each runnable on the watcher thread with the current delay; it throws before
         * install or after release.
         */
        override fun execute(runnable: Runnable) {
            if (application == null) {
                // application == null means Watcat has been release, and do not hold application reference
                throw IllegalStateException("Watcat not init")
            } else {
                watchHandler.postDelayed(runnable, retainedDelayMillis)
            }
        }
    }

    @JvmOverloads
    fun install(
        application: Application,
        timesOfCheckLeak: Int = 6,
        retainedDelayMillis: Long = DEFAULT_RETAINED_DELAY_MILLIS,
        watchersList: List<Watcher> = createWatchers(application)
    ) {
        check(Looper.getMainLooper().thread === Thread.currentThread()) {
            "Should be called from the main thread, not ${Thread.currentThread()}"
        }

        if (Watcat.application != null) {
            throw IllegalStateException("Watcat has init")
        }

        // Zero is allowed; any negative delay is rejected before any state changes.
        if (retainedDelayMillis < 0) {
            throw IllegalStateException("retainedDelayMillis $retainedDelayMillis must be at least 0 ms")
        }
        Watcat.retainedDelayMillis = retainedDelayMillis

        // Set before the watchers start, so checks they schedule right away do not hit the
        // not-init exception.
        Watcat.application = application

        // install watchers
        watchExecutor.checkLeakTimes = timesOfCheckLeak
        watchExecutor.isEnabled = true
        watchers = watchersList
        watchersList.forEach { watcher -> watcher.start() }
    }

    /**
     * Stops the started watchers and the checks, so nothing is posted to the executor afterwards;
     * fragment callbacks already on live activities find the watcher disabled.
     */
    fun release() {
        watchers.forEach { watcher -> watcher.stop() }
        watchers = emptyList()
        watchExecutor.isEnabled = false
        watchExecutor.clearWatchedObjects()
        // Cleared last, which lets install succeed again and makes the executor reject further
        // posts.
        application = null
    }
}
