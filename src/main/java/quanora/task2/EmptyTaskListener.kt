/*
 * Supplies empty bodies for the five TaskListener2 callbacks it overrides, so subclasses override
 * only the ones they care about.
 */
package quanora.task2

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

abstract class EmptyTaskListener : TaskListener2 {
    override fun onTaskStart(task: Task) {}

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {}

    override fun onTaskEnd(task: Task, cost: Long) {

    }

    override fun onTaskStarted(task: Task) {

    }

    override fun onTaskFinished(task: Task, totalCost: Long) {

    }


}
