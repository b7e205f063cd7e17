/*
 * Drives a task chain. withTask wraps the root task in a TaskDispatcher. execute then creates the
 * subclass's dispatcher, registers chain and idle listeners and dispatches the tasks that are
 * ready. As each task reports its cost, onTaskCost dispatches its successors, and onIdle
 * dispatches ready tasks again whenever the pool goes idle. When the chain finishes,
 * onTaskFinished releases a blocked thread and detaches the idle listener. withTask must be called
 * before execute and addListener, because both assert that taskGroup and its root are non-null.
 */
package taskexecutor

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import com.norrirel.quanora.core.task.addTaskChainListener
import app.startup.task.TaskCostListener
import task.filter.RootTaskFilter
import app.executor2.IdleListener
import app.task.scheduling.TaskDispatcher
import quanora.task2.TaskListener2

abstract class BaseTaskExecutor : TaskExecutor, TaskListener2, TaskCostListener, IdleListener {

    var taskGroup: TaskDispatcher? = null
    var dispatcher: quanora.task.TaskExecutor? = null

    override fun withTask(task: Task): TaskExecutor {
        taskGroup = TaskDispatcher(task)
        return this
    }

    override fun blockCurrentThread(timeout: Long) {
        // Returns at once if no task was set or the root has already finished, so a caller never
        // waits on a done chain. A null dispatcher, meaning execute has not run yet, also skips
        // the wait.
        if (taskGroup == null || taskGroup?.rootTask?.state == TaskState.Finish) {
            return
        }
        dispatcher?.run {
            blockAndRun(timeout)
        }
    }

    abstract fun createDispatcher(): quanora.task.TaskExecutor

    override fun execute(): TaskExecutor {
        taskGroup!!.rootTask!!.let { task ->
            if (task.state == TaskState.Finish) {
                task.callFinish(0)
                return this
            }
            if (dispatcher == null) {
                dispatcher = createDispatcher()
            }
            // add listener
            dispatcher?.taskFilter = RootTaskFilter(task)
            task.addTaskChainListener(this@BaseTaskExecutor)
            dispatcher?.executorService?.addIdleListener(this@BaseTaskExecutor)
            // execute
            dispatchTasks(taskGroup!!.getReadyTasks(task))
            return this
        }
    }

    override fun addListener(listener: TaskListener2): TaskExecutor {
        taskGroup!!.rootTask!!.let { task ->
            task.addTaskChainListener(listener)
            return this
        }
    }

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
    }

    override fun onTaskStarted(task: Task) {
    }

    override fun onTaskReady(task: Task) {
    }

    override fun onTaskFinished(task: Task, totalCost: Long) {
        dispatcher?.run {
            releaseBlock()
            executorService?.removeIdleListener(this@BaseTaskExecutor)
        }
    }

    override fun onTaskCost(task: Task, cost: Long) {
        // onTaskCost and onIdle both lock this object, so only one of them asks the group for
        // tasks and dispatches at a time.
        synchronized(this) {
            dispatchTasks(taskGroup!!.getNextTasks(task))
        }
    }

    override fun onTaskEnd(task: Task, cost: Long) {
        task.addTaskAfterFinishListener(this)
    }

    override fun onIdle() {
        synchronized(this) {
            if (taskGroup?.rootTask != null) {
                dispatchTasks(taskGroup!!.getReadyTasks(taskGroup!!.rootTask!!))
            }
        }
    }

    fun dispatchTasks(tasks: List<Task>) {
        // Loops over a copy, so a change to the group's list while tasks are being dispatched
        // cannot disturb this loop.
        for (task in ArrayList(tasks)) {
            // tasks tagged by another executor are left to that executor
            if (task.tag[0] != null && task.tag[0] != this) {
                continue
            }
            if (dispatcher!!.canDispatch(task)) {
                dispatcher?.dispatch(task)
            }
        }
    }

}
