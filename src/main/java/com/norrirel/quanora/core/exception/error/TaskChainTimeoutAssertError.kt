package com.norrirel.quanora.core.exception.error

/**
 * 任务的耗时超过网存在设置的超时时间。
 */
class TaskChainTimeoutAssertError(
    detailMessage: String
) : AssertionError(detailMessage)
