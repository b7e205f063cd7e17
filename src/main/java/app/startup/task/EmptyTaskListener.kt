/*
 * No-op TaskListener2 base; subclasses override only the callbacks they need, since all three here
 * do nothing.
 */
package app.startup.task

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

open class EmptyTaskListener : TaskListener2 {
    override fun onTaskStart(task: Task) {}

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {

    }

    override fun onTaskEnd(task: Task, cost: Long) {

    }
}
