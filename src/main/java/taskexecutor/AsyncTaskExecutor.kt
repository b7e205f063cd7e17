/*
 * Runs a task chain through BaseTaskExecutor on a dispatcher backed by the global executor pool.
 */
package taskexecutor

import app.executor2.ExecutorPools

/**
 * 异步启动项
 */
class AsyncTaskExecutor : BaseTaskExecutor() {

    override fun createDispatcher(): quanora.task.TaskExecutor {
        return quanora.task.TaskExecutor(ExecutorPools.getGlobalPool())
    }

}
