/*
 * Adapts TaskListener2 so subclasses implement only onTaskFinish, with every other callback
 * overridden as a no-op.
 */
package quanora.task2

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

abstract class AbstractTaskListener : TaskListener2 {
    override fun onTaskStart(task: Task) {}

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {}

    override fun onTaskEnd(task: Task, cost: Long) {
    }

    override fun onTaskStarted(task: Task) {

    }

    override fun onTaskFinished(task: Task, totalCost: Long) {
        // The task and total cost are dropped here, so onTaskFinish cannot know which task
        // finished.
        onTaskFinish()
    }

    abstract fun onTaskFinish()
}
