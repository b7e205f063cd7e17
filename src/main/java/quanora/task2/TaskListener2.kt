/*
 * Extends the startup TaskListener2 with start and finish hooks, defaulting onTaskStart and
 * onTaskReady to no-ops.
 */
package quanora.task2

import com.norrirel.quanora.core.task.Task

interface TaskListener2 : app.startup.task.TaskListener2 {
    override fun onTaskStart(task: Task) {}

    fun onTaskStarted(task: Task)

    fun onTaskFinished(task: Task, totalCost: Long)

    fun onTaskReady(task: Task) {}
}
