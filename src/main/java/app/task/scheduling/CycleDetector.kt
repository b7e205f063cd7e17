/*
 * Detects dependency cycles by a depth-first walk over each task's beforeTasks. A task stays in
 * inProgress while its before tasks are explored, so meeting it again on that path means a cycle
 * and throws GraphCycleDetectedException.
 */
package app.task.scheduling

import com.norrirel.quanora.core.exception.error.GraphCycleDetectedException
import com.norrirel.quanora.core.task.Task

class CycleDetector() {

    private val visited = HashSet<Task>()
    private val inProgress = HashSet<Task>()

    private fun visit(task: Task) {
        visited.add(task)
        inProgress.add(task)
        visitBeforeTasks(task)
        inProgress.remove(task)
    }

    private fun visitBeforeTasks(task: Task) {
        task.beforeTasks?.run {
            forEach { beforeTask ->
                if (!beforeTask.isVisited()) {
                    visit(beforeTask)
                } else if (beforeTask.isInProgress()) {
                    throw GraphCycleDetectedException("Cycle Detected ${task.name} With ${beforeTask.name}")
                }
            }
        }
    }


    private fun Task.isVisited(): Boolean {
        return visited.contains(this)
    }

    private fun Task.isInProgress(): Boolean {
        return inProgress.contains(this)
    }

    fun checkCycles(task: Task) {
        try {
            visit(task)
        } finally {
            // Runs even when the exception propagates, so the detector can check another root
            // afterwards.
            visited.clear()
            inProgress.clear()
        }
    }

}
