/*
 * Runs main-thread tasks when the main queue goes idle instead of right away.
 */
package quanora.task

import android.os.Build
import android.os.Looper
import android.os.MessageQueue
import app.executor2.ExecutorPools
import com.norrirel.quanora.core.task.Task

class IdleTaskExecutor : TaskExecutor(ExecutorPools.getIdlePool()) {

    override fun runOnMainThreadQueue(task: Task) {
        // Older API levels fall back to the parent's MainTaskQueue posting.
        if (Build.VERSION.SDK_INT >= 23) {
            val mainLooper = Looper.getMainLooper()
            mainLooper.queue.addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    task.callExecute()
                    // Returning false removes the handler after one call, so each task runs once.
                    return false
                }
            })
        } else {
            super.runOnMainThreadQueue(task)
        }
    }
}
