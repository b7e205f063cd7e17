package com.norrirel.quanora.core.exception.error

/**
 * 设置任务超时，检测任务超时时，使用此错误。
 */
class TaskTimeoutAssertError(
    detailMessage: String
) : AssertionError(detailMessage)
