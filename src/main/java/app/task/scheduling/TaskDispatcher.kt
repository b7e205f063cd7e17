/*
 * Tracks which tasks in a dependency graph are ready to run: a task is pending while it is Init
 * and no before task is Init, Dispatching or Executing. getReadyTasks seeds the pending list from
 * a task and its Init ancestors, and getNextTasks re-evaluates a task's after tasks. Both return
 * the shared pendingTasks list itself, pruned of non-Init tasks.
 */
package app.task.scheduling

import com.norrirel.quanora.core.task.Task
import com.norrirel.quanora.core.task.TaskState
import com.norrirel.quanora.core.task.findTasks

class TaskDispatcher(
    rootTask: Task,
) {

    var rootTask: Task? = rootTask

    private val pendingTasks: ArrayList<Task> = ArrayList()

    private fun filterInitTasks(tasks: ArrayList<Task>): ArrayList<Task> {
        // Iterates a copy because removing from the list being iterated would throw
        // ConcurrentModificationException; the passed list is pruned in place and returned.
        val copiedTasks = ArrayList(tasks)
        copiedTasks.forEach { task ->
            if (task.state != TaskState.Init) {
                tasks.remove(task)
            }
        }
        return tasks
    }

    private var allTasks: HashSet<Task>? = null

    fun getAllTasks(): HashSet<Task> {
        // Computed from rootTask on the first call and then cached, so reassigning rootTask later
        // does not refresh it.
        if (allTasks == null) {
            rootTask?.run {
                allTasks = findTasks()
            }
        }
        return allTasks!!
    }

    // A task is pending only while it is in Init state and none of its before tasks is still unfinished.
    private fun collectInitTasks(task: Task): ArrayList<Task> {
        val initBeforeTask = task.state == TaskState.Init
        var noneInitBeforeTask = true
        if (initBeforeTask && !task.beforeTasks.isNullOrEmpty()) {
            task.beforeTasks?.forEach {
                when (it.state) {
                    TaskState.Init -> {
                        // The recursion lets an Init ancestor whose own dependencies are done join
                        // the pending list while this task waits.
                        collectInitTasks(it)
                        noneInitBeforeTask = false
                    }
                    TaskState.Dispatching, TaskState.Executing -> {
                        noneInitBeforeTask = false
                    }
                    else -> {
                    }
                }
            }
        }
        if (initBeforeTask && noneInitBeforeTask) {
            if (!pendingTasks.contains(task)) {
                pendingTasks.add(task)
            }
        } else if (pendingTasks.contains(task)) {
            pendingTasks.remove(task)
        }
        return pendingTasks
    }

    fun getReadyTasks(task: Task): List<Task> {
        val tasks = collectInitTasks(task)
        return filterInitTasks(tasks)
    }

    fun getNextTasks(task: Task): List<Task> {
        if (!task.afterTasks.isNullOrEmpty()) {
            task.afterTasks?.run {
                forEach {
                    // After tasks outside the set found from rootTask are ignored.
                    if (getAllTasks().contains(it)) {
                        collectInitTasks(it)
                    }
                }
            }
        }
        return filterInitTasks(pendingTasks)
    }
}
