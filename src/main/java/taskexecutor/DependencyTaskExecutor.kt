/*
 * Runs only its own task chain, on the fastest pool. It differs from the base execute by tagging
 * every task in the group with itself before dispatch. Because dispatchTasks skips tasks tagged
 * with a different executor, other BaseTaskExecutor instances leave these tasks alone.
 */
package taskexecutor

import com.norrirel.quanora.core.task.TaskState
import com.norrirel.quanora.core.task.addTaskChainListener
import app.executor2.ExecutorPools
import task.filter.RootTaskFilter

/**
 * 独立 TaskExecutor
 * 只执行其所处任务链
 * 不与全局 graph 关联
 */
class DependencyTaskExecutor : BaseTaskExecutor() {

    override fun createDispatcher(): quanora.task.TaskExecutor {
        return quanora.task.TaskExecutor(ExecutorPools.getFastestPool())
    }

    override fun execute(): TaskExecutor {
        taskGroup!!.rootTask!!.let { task ->
            if (task.state == TaskState.Finish) {
                task.callFinish(0)
                return this
            }
            if (dispatcher == null) {
                dispatcher = createDispatcher()
            }
            // add listener
            dispatcher?.taskFilter = RootTaskFilter(task)
            // Tagging has to come before dispatchTasks below. Otherwise the first ready tasks
            // would go out untagged, and any other executor could dispatch them as well.
            taskGroup!!.getAllTasks().forEach {
                it.tag[0] = this@DependencyTaskExecutor
            }
            task.addTaskChainListener(this@DependencyTaskExecutor)
            dispatcher?.executorService?.addIdleListener(this@DependencyTaskExecutor)
            // execute
            dispatchTasks(taskGroup!!.getReadyTasks(task))
            return this
        }
    }

}
