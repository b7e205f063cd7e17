package task.filter

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.findTasks

/**
 * 只接受根任务所在任务链中的任务
 */
class RootTaskFilter(private val rootTask: Task) : TaskFilter {

    override fun accept(task: Task): Boolean {
        return rootTask.findTasks().contains(task)
    }
}
