package task.filter

import com.norrirel.quanora.core.task.Task

/**
 * Decides whether a dispatcher may run the given task.
 */
interface TaskFilter {
    fun accept(task: Task): Boolean
}
