package com.norrirel.quanora.core.exception.error

/**
 * 任务执行顺序，存在环。
 */
class GraphCycleDetectedException(message: String) : Exception(message)
