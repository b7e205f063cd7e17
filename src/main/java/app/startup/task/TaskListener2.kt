/*
 * Callbacks for a task's start, each state change with new and old states, and end with cost.
 */
package app.startup.task

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

interface TaskListener2{

    fun onTaskStart(task: Task)

    fun onTaskStateChanged(task : Task, stateNew: TaskState, stateOld: TaskState)

    fun onTaskEnd(task: Task, cost: Long)

}
