/*
 * Keeps one PrefetchCondition per condition type in a process-wide map. Callers register executors
 * first, then findExecutor returns the matching one, or null for a type that was never registered.
 */
package com.norrirel.elromex.condition

import app.prefetch.condition.PrefetchCondition

object ConditionExecutorRegistry {
    private val executorsByType = HashMap<String, PrefetchCondition>()

    /**
     * 注册执行器
     */
    fun registerExecutors(prefetchExecutors: List<PrefetchCondition>) {
        for (prefetchExecutor in prefetchExecutors) {
            // A later executor with the same conditionType replaces the earlier one.
            executorsByType[prefetchExecutor.conditionType] = prefetchExecutor
        }
    }

    fun findExecutor(prefetchType: String?): PrefetchCondition? {
        if (executorsByType.containsKey(prefetchType)) {
            return executorsByType[prefetchType]
        }
        return null
    }
}
