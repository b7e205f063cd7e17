/*
 * Creates executors by kind. immediate, background and idle are aliases for the dependency, async
 * and idle executors, and each call returns a new instance.
 */
package taskexecutor

class TaskExecutorFactory {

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

        /** Runs the chain now, on the fastest pool. */
        fun immediate(): TaskExecutor = newDependencyExecutor()

        fun background(): TaskExecutor = newAsyncExecutor()

        fun idle(): TaskExecutor = newIdleExecutor()

        fun newParallelExecutor(): TaskExecutor {
            TODO("implement")
        }

    }

}
