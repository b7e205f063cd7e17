/*
 * Wraps each task in a trace section named after it, opened when the task starts and closed when
 * it ends; the other callbacks do nothing.
 */
package app.task.listener

import androidx.core.os.TraceCompat
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState

class TraceTaskListener : TaskListener2 {

    override fun onTaskStart(task: Task) {
        TraceCompat.beginSection(task.name)
    }

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
    }

    override fun onTaskEnd(task: Task, cost: Long) {
        // Closes the latest open section on the calling thread, so a task's start and end must
        // arrive on the same thread.
        TraceCompat.endSection()
    }

    override fun onTaskStarted(task: Task) {

    }

    override fun onTaskFinished(task: Task, totalCost: Long) {

    }

}
