package taskexecutor

class TaskExecutorFactory {

    /**
     * Each call returns a new executor, and each one holds its own task and dispatcher state.
     */
    companion object {

        fun newDependencyExecutor(): TaskExecutor {
            return DependencyTaskExecutor()
        }

        fun newIdleExecutor(): TaskExecutor {
            return IdleTaskExecutor()
        }

        fun newAsyncExecutor(): TaskExecutor {
            return AsyncTaskExecutor()
        }

        fun newParallelExecutor(): TaskExecutor {
            TODO("implement")
        }

    }

}
