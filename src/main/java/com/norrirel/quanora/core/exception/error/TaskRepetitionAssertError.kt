package com.norrirel.quanora.core.exception.error

/**
 * 一个任务重复执行异常。
 */
class TaskRepetitionAssertError(
    detailMessage: String
) : AssertionError(detailMessage)
