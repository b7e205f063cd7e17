/*
 * Extends ScheduledThreadPoolExecutor to count tasks that are scheduled but not yet finished, so
 * callers can ask whether spare core threads exist and can be told when the pool frees up. Every
 * schedule overload raises pendingTaskCount, and afterExecute lowers it once a task will not run
 * again. That decrement is what triggers the registered IdleListeners.
 */
package app.executor2

import java.util.concurrent.Callable
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import app.launch.exception.ExceptionDispatcher

class TrackedScheduledExecutor(corePoolSize: Int, threadFactory: ThreadFactory?) : ScheduledThreadPoolExecutor(corePoolSize, threadFactory) {
    /**
     * Captures the size given at construction, so later setCorePoolSize calls do not move the idle
     * threshold.
     */
    var initialCorePoolSize: Int = this.corePoolSize
    /**
     * Incremented by the schedule overrides and decremented after the execution that ends a task. In
     * ScheduledThreadPoolExecutor, execute and submit route through schedule, so they are counted
     * too.
     */
    var pendingTaskCount: AtomicInteger = AtomicInteger(0)
    private var idleListeners: HashSet<IdleListener> = HashSet()

    // Listeners fire when the number of scheduled tasks drops just below the core pool size.
    private fun notifyIdleListeners() {
        // Exact equality means listeners fire only on the crossing. With core size 2, a drop from
        // 3 to 2 is silent, 2 to 1 fires, and 1 to 0 is silent again.
        if (pendingTaskCount.decrementAndGet() == initialCorePoolSize - 1) {
            // Listeners are copied under the lock and called outside it. onIdle therefore runs on
            // the worker thread without holding the lock, and it may add or remove listeners
            // without a ConcurrentModificationException.
            val listenersCopy = synchronized(idleListeners) { ArrayList(idleListeners) }
            for (listener in listenersCopy) {
                listener.onIdle()
            }
        }
    }

    fun addIdleListener(listener: IdleListener) {
        synchronized<Unit>(idleListeners) {
            idleListeners.add(listener)
        }
    }

    public override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        // A periodic task that is still scheduled will run again, so it keeps its count. A
        // one-shot task, or a periodic one that was cancelled or threw, is counted down here.
        if (!(r is RunnableScheduledFuture<*> && r.isPeriodic && !r.isDone)) notifyIdleListeners()
        if (t != null) {
            // The failure is reported after the count update, so a throwing task still counts as
            // finished.
            ExceptionDispatcher.dispatchWithSnapshot(t)
        }
    }

    public override fun schedule(command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*> {
        pendingTaskCount.incrementAndGet()
        return super.schedule(command, delay, unit)
    }

    public override fun scheduleAtFixedRate(command: Runnable?, initialDelay: Long, period: Long, unit: TimeUnit?): ScheduledFuture<*> {
        pendingTaskCount.incrementAndGet()
        return super.scheduleAtFixedRate(command, initialDelay, period, unit)
    }

    public override fun scheduleWithFixedDelay(command: Runnable?, initialDelay: Long, delay: Long, unit: TimeUnit?): ScheduledFuture<*> {
        pendingTaskCount.incrementAndGet()
        return super.scheduleWithFixedDelay(command, initialDelay, delay, unit)
    }

    public override fun <V> schedule(callable: Callable<V?>?, delay: Long, unit: TimeUnit?): ScheduledFuture<V?> {
        pendingTaskCount.incrementAndGet()
        return super.schedule<V?>(callable, delay, unit)
    }

    fun hasIdleThreads(): Boolean {
        // Returns true while fewer tasks are pending than the initial core size. For example, core
        // size 2 with one pending task gives true.
        return pendingTaskCount.get() < initialCorePoolSize
    }

    fun removeIdleListener(listener: IdleListener) {
        synchronized<Unit>(idleListeners) {
            idleListeners.remove(listener)
        }
    }
}
