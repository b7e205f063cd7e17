/*
 * Lazily builds and hands out three shared scheduled pools, each a TrackedScheduledExecutor with
 * its own thread factory that sets a name prefix and a priority. Each getter creates its pool on
 * the first call and returns that same instance afterwards. Core threads may time out after 10 ms,
 * so a pool that is not in use holds no threads until work arrives.
 */
package app.executor2

import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ExecutorPools {
    /**
     * Shared by all three factories, so numbering runs across pools: if the first thread ever made
     * is a Fastest thread it gets 0, and the next Idle thread gets 1.
     */
    private var threadCounter: AtomicInteger = AtomicInteger(0)
    private var fastestPool: TrackedScheduledExecutor? = null
    private var idlePool: TrackedScheduledExecutor? = null
    private var globalPool: TrackedScheduledExecutor? = null

    private fun createPool(size: Int, threadFactory: ThreadFactory): TrackedScheduledExecutor {
        return TrackedScheduledExecutor(size, threadFactory)
    }

    /**
     * Creation happens under the object's monitor, which all three getters share, so concurrent
     * first callers receive one instance.
     */
    @Synchronized
    fun getFastestPool(): TrackedScheduledExecutor {
        if (fastestPool == null) {
            fastestPool = createPool(Runtime.getRuntime().availableProcessors(), FastestThreadFactory)
            // The keep-alive is set before allowCoreThreadTimeOut because that call rejects a
            // keep-alive time that is not positive.
            fastestPool!!.setKeepAliveTime(10L, TimeUnit.MILLISECONDS)
            fastestPool!!.allowCoreThreadTimeOut(true)
        }
        return fastestPool!!
    }

    @Synchronized
    fun getIdlePool(): TrackedScheduledExecutor {
        if (idlePool == null) {
            idlePool = createPool(2, IdleThreadFactory)
            idlePool!!.setKeepAliveTime(10L, TimeUnit.MILLISECONDS)
            idlePool!!.allowCoreThreadTimeOut(true)
        }
        return idlePool!!
    }

    @Synchronized
    fun getGlobalPool(): TrackedScheduledExecutor {
        if (globalPool == null) {
            // Sized to half the processors minus one, floored at 2. For example, 8 processors
            // gives 3, and 4 processors gives 1, which is raised to 2.
            globalPool = createPool((Runtime.getRuntime().availableProcessors() / 2 - 1).coerceAtLeast(2), GlobalThreadFactory)
            globalPool!!.setKeepAliveTime(10L, TimeUnit.MILLISECONDS)
            globalPool!!.allowCoreThreadTimeOut(true)
        }
        return globalPool!!
    }

    object IdleThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable?): Thread {
            val thread = Thread(runnable)
            thread.setName("SLaunch#Idle${threadCounter.getAndIncrement()}")
            thread.setPriority(Thread.NORM_PRIORITY)
            return thread
        }
    }

    object FastestThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable?): Thread {
            val thread = Thread(runnable)
            thread.setName("SLaunch#Fastest${threadCounter.getAndIncrement()}")
            thread.setPriority(Thread.MAX_PRIORITY)
            return thread
        }
    }

    object GlobalThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable?): Thread {
            val thread = Thread(runnable)
            thread.setName("SLaunch#Global${threadCounter.getAndIncrement()}")
            thread.setPriority(Thread.NORM_PRIORITY)
            return thread
        }
    }
}
