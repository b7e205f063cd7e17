package app.launch.exception

import app.task.listener.TaskListener2
import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import log.Logger2

/**
 * Warns of every launch task that runs longer than [TIMEOUT_MS] and of a chain that does.
 */
class TaskTimeoutMonitor : TaskListener2 {

    override fun onTaskStateChanged(task: Task, stateNew: TaskState, stateOld: TaskState) {
    }

    override fun onTaskEnd(task: Task, cost: Long) {
        if (cost > TIMEOUT_MS) {
            Logger2.warn("task ${task.name} took ${cost}ms, over ${TIMEOUT_MS}ms")
        }
    }

    override fun onTaskStarted(task: Task) {
    }

    override fun onTaskFinished(task: Task, totalCost: Long) {
        if (totalCost > TIMEOUT_MS) {
            Logger2.warn("task chain ${task.name} took ${totalCost}ms, over ${TIMEOUT_MS}ms")
        }
    }

    companion object {
        const val TIMEOUT_MS = 3000L
    }
}
