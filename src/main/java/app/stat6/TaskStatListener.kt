/*
 * Sends a task_chain_finish stat each time a task finishes, carrying the task name, the total cost
 * and tag entry 4; the other task callbacks do nothing.
 */
package app.stat6

import app.task.listener.TaskListener2
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

class TaskStatListener : TaskListener2 {
    override fun onTaskStart(task: Task) {}

    override fun onTaskStarted(task: Task) {}

    override fun onTaskFinished(task: Task, totalCost: Long) {
        // Tag key 4 is turned into text when present and falls back to "-1" otherwise; for
        // example, a tag value of 2 becomes "2".
        val switch: String = if (task.tag.containsKey(4))
            "" + task.tag.get(4)
        else
            "-1"

        StatTracker.event("task_chain_finish")
            .addParam("k1", task.name)
            .addParam("k2", "" + totalCost)
            .addParam("k3", switch).send()
    }

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {}

    override fun onTaskEnd(task: Task, cost: Long) {}
}
