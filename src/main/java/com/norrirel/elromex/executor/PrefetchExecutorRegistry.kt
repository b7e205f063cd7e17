/*
 * Maps each prefetch type to its PrefetchTask in a process-wide table. Tasks are registered first,
 * then findExecutor returns the matching task, or null when none is registered.
 */
package com.norrirel.elromex.executor

import prefetch.executor.PrefetchTask

object PrefetchExecutorRegistry {
    private val executorsByType = HashMap<String, PrefetchTask<*>>()

    /**
     * 注册执行器
     *
     * @param prefetchExecutors List<PrefetchTask>
     */
    fun registerExecutors(prefetchExecutors: List<PrefetchTask<*>>) {
        for (prefetchExecutor in prefetchExecutors) {
            // The key is the task's own getPrefetchType(), so a later task with the same type
            // replaces the earlier one.
            executorsByType[prefetchExecutor.getPrefetchType()] = prefetchExecutor
        }
    }

    fun findExecutor(prefetchType: String): PrefetchTask<*>? {
        if (executorsByType.containsKey(prefetchType)) {
            return executorsByType[prefetchType]
        }
        return null
    }
}
