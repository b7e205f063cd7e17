/*
 * Runs a task chain on an idle-driven dispatcher.
 */
package taskexecutor

import android.os.Looper
import logging.LogUtil

/**
 * 监听空闲，并执行的任务
 *
 */
class IdleTaskExecutor : BaseTaskExecutor() {

    override fun createDispatcher(): quanora.task.TaskExecutor {
        return quanora.task.IdleTaskExecutor()
    }

    /**
     * Unlike the base method, this waits even when the chain is finished or unset. On the main
     * thread it only logs a warning and still calls blockAndRun.
     */
    override fun blockCurrentThread(timeout: Long) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LogUtil.warn("IdleTaskExecutor cannot block on main thread.")
        }
        dispatcher?.blockAndRun(timeout)
    }

}
