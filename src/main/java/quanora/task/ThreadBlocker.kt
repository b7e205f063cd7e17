/*
 * Lets a thread park in a loop that still runs work other threads post to it, until it is
 * cancelled or times out. One instance is kept per thread in a shared map. block drains the posted
 * list under the lock and runs the runnables outside it, so posting threads never wait for them to
 * finish.
 */
package quanora.task

import app.launch.exception.ExceptionDispatcher
import com.norrirel.quanora.core.exception.error.BlockTimeoutAssertError
import logging.LogUtil

/**
 * 每个线程只会有一个
 */
class ThreadBlocker {

    private val lock = java.lang.Object()

    private var pendingRunnables = ArrayList<Runnable>()

    var blockingThread: Thread? = null

    var isBlocking = false

    fun block(timeout: Long) {
        blockingThread = Thread.currentThread()
        isBlocking = true
        val startTime = System.currentTimeMillis()

        LogUtil.log("block start, thread:${Thread.currentThread().name}.")
        while (true) {
            var list: ArrayList<Runnable>? = null
            synchronized(lock) {
                if (isBlocking) {
                    if (pendingRunnables.size > 0) {
                        list = ArrayList(pendingRunnables)
                        pendingRunnables.clear()
                    } else {
                        if (timeout > 0) {
                            val blockTime = System.currentTimeMillis() - startTime
                            // With a positive timeout, elapsed time is checked only when nothing
                            // is queued; e.g. a timeout of 500 with 600 ms elapsed reports the
                            // error and stops blocking.
                            if (blockTime > timeout) {
                                ExceptionDispatcher.dispatchWithSnapshot(BlockTimeoutAssertError("Block timeout: $blockTime"))
                                cancelBlock()
                            }
                        }
                        if (isBlocking) {
                            // Each wait lasts at least one second, even for a timeout of zero, and
                            // ends early on notifyAll from a post or a cancel.
                            lock.wait(timeout.coerceAtLeast(1000L))
                        }
                    }
                } else {
                    LogUtil.log("blocking real cancel.")
                    return
                }
            }
            if (list?.isNotEmpty() == true) {
                list?.let { list ->
                    for (runnable in list) {
                        runnable.run()
                    }
                }
            }
        }
    }

    fun cancelBlock() {
        LogUtil.log("cancelBlock")
        synchronized(lock) {
            isBlocking = false
            // Unregisters the blocker, so the next currentBlocker call on that thread creates a
            // new one.
            blockingThread?.run { blockerByThread.remove(this) }
            blockingThread = null
            lock.notifyAll()
        }

    }

    fun postToBlocker(runnable: Runnable) {
        synchronized(lock) {
            // Runnables posted while not blocking stay queued and run on the next block call on
            // this instance.
            pendingRunnables.add(runnable)
            if (isBlocking) {
                lock.notifyAll()
            }
        }
    }

    companion object {
        private val blockerByThread = java.util.concurrent.ConcurrentHashMap<Any, ThreadBlocker>()
        val currentBlocker: ThreadBlocker
            get() {
                return blockerByThread.getOrPut(Thread.currentThread()) { ThreadBlocker() }
            }

        fun getBlockerForThread(tread: Thread): ThreadBlocker? {
            return blockerByThread[tread]
        }
    }
}
