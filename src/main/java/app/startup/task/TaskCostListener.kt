/*
 * Single-method callback for a task's cost, usable as a lambda.
 */
package app.startup.task

import com.norrirel.quanora.core.task.Task

fun interface TaskCostListener {
    fun onTaskCost(task: Task, cost: Long)
}
