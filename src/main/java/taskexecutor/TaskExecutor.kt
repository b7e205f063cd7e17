/*
 * Contract for chain executors: set the root with withTask, call execute, optionally addListener,
 * and wait with blockCurrentThread.
 */
package taskexecutor

import com.norrirel.quanora.core.task.Task
import quanora.task2.TaskListener2

interface TaskExecutor {

    fun withTask(task: Task): TaskExecutor

    fun blockCurrentThread(timeout: Long = -1)

    fun execute(): TaskExecutor

    fun addListener(listener: TaskListener2): TaskExecutor

}
