/*
 * Routes tasks to where they should run: Post tasks run on the caller, Main tasks go through
 * MainTaskQueue, and others are submitted to the supplied pool. Subclasses override the three run
 * methods to change routing. blockAndRun and releaseBlock pair around a ThreadBlocker so a blocked
 * thread keeps running queued main-thread tasks while it waits.
 */
package quanora.task

import android.os.Looper
import app.executor2.TrackedScheduledExecutor
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import task.filter.TaskFilter

open class TaskExecutor {

    constructor(executorService: TrackedScheduledExecutor) { this.executorService = executorService }

    open var taskFilter: TaskFilter? = null

    var executorService: TrackedScheduledExecutor

    var blockController: ThreadBlocker? = null

    fun blockAndRun(timeout: Long) {
        // Takes or creates the blocker bound to the calling thread; releaseBlock later cancels
        // this same one.
        blockController = ThreadBlocker.currentBlocker
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            // 阻塞主线程前，把主线程队列中待执行的任务转交给阻塞器执行
            val list = ArrayList(MainTaskQueue.pendingQueue)
            for (task in list) {
                if (taskFilter != null && !taskFilter!!.accept(task)) {
                    continue
                }

                blockController?.postToBlocker(Runnable {
                    MainTaskQueue.executeTask(task)
                })
            }
        }
        blockController?.block(timeout)
    }

    // 取消阻塞并释放当前阻塞器
    fun releaseBlock() {
        blockController?.cancelBlock()
        blockController = null
    }

    fun canDispatch(task: Task): Boolean {
        // Dispatch starts only from Init; Main tasks need no pool thread, other tasks wait until
        // the pool reports an idle thread.
        return task.state === TaskState.Init && (task.taskExecuteType() === ExecuteThreadType.Main || executorService.hasIdleThreads())
    }

    // 分发：Post 任务直接执行；Main 任务投递到主线程队列(主线程处于阻塞时同时投递给阻塞器)；其他任务由线程池执行
    fun dispatch(task: Task): Boolean {
        if (!canDispatch(task)) {
            return false
        }

        // Setting Dispatching before routing makes a repeated dispatch of the same task return
        // false.
        task.state = TaskState.Dispatching
        if (task.taskExecuteType() === ExecuteThreadType.Post) {
            // 直接执行
            runDirectly(task)
        } else if (task.taskExecuteType() === ExecuteThreadType.Main) {
            // 投递到主线程执行
            runOnMainThreadQueue(task)
        } else {
            // 线程池执行
            runOnExecutor(task)
        }

        return true
    }

    open fun runDirectly(task: Task) {
        task.callExecute()
    }

    open fun runOnExecutor(task: Task) {
        executorService.submit(Runnable {
            task.callExecute()
        })
    }

    open fun runOnMainThreadQueue(task: Task) {
        MainTaskQueue.postTask(task)
    }
}
