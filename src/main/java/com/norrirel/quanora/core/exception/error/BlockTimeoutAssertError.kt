package com.norrirel.quanora.core.exception.error

/**
 * 阻塞检测。添加阻止后，任务耗时超过此阻止设置的超时时间，抛出出此异常。
 */
class BlockTimeoutAssertError(
    detailMessage: String
) : AssertionError(detailMessage)
