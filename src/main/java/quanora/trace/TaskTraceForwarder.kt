/*
 * Passes every task event unchanged to one private TaskTraceCollector. When the root task starts,
 * it first registers that collector with TraceRegistry so it can be dumped later.
 */
package quanora.trace

import app.task.listener.TaskListener2
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

class TaskTraceForwarder : TaskListener2 {

    private val child = TaskTraceCollector()

    override fun onTaskEnd(task: Task, cost: Long) {
        child.onTaskEnd(task, cost)
    }

    override fun onTaskFinished(task: Task, totalCost: Long) {
        child.onTaskFinished(task, totalCost)
    }

    override fun onTaskStart(task: Task) {
        child.onTaskStart(task)
    }

    override fun onTaskStarted(task: Task) {
        // Registration happens before the collector sees the start. Repeated starts add the same
        // instance, which the set keeps once.
        TraceRegistry.addRecorder(child)
        child.onTaskStarted(task)
    }

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
        child.onTaskStateChanged(task, stateNew, stateOld)
    }
}
