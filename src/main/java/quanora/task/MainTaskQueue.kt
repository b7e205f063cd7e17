/*
 * Queues tasks for the main thread and posts each one along two paths: to the front of the main
 * handler queue, and, while the main thread is blocked in a ThreadBlocker, to that blocker too.
 * The pending queue decides which path actually runs the task.
 */
package quanora.task

import android.os.Handler
import android.os.Looper
import com.norrirel.quanora.core.task.Task
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

object MainTaskQueue {

    // 等待在主线程执行的任务
    var pendingTasks: ConcurrentLinkedQueue<Task> = ConcurrentLinkedQueue()

    val pendingQueue: Queue<Task>
        get() = pendingTasks

    var mainHandler = Handler(Looper.getMainLooper())

    fun postTask(task: Task) {
        pendingTasks.add(task)
        mainHandler.postAtFrontOfQueue {
            executeTask(task)
        }

        val blocker = ThreadBlocker.getBlockerForThread(Looper.getMainLooper().thread)
        if (blocker != null && blocker.isBlocking) {
            blocker.postToBlocker {
                executeTask(task)
            }
        }
    }

    fun executeTask(task: Task) {
        // Whichever path runs second finds the task already removed and does nothing.
        if (!pendingTasks.contains(task)) {
            return
        }

        pendingTasks.remove(task)
        task.callExecute()
    }
}
