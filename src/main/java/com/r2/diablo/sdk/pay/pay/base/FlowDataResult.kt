/*
 * Holds one request outcome: a success value, a failure with an error code and message, or a
 * failure with a throwable.
 */
package com.r2.diablo.sdk.pay.pay.base

sealed class FlowDataResult<out T> {

    /**
     * 请求成功，返回数据 [value].
     */
    data class Success<out T>(val value: T) : FlowDataResult<T>()

    /**
     * 请求失败，返回错误码 [errorCode]、错误信息 [errorMessage]
     */
    data class FailureWithCode(
        val errorCode: String?,
        val errorMessage: String?,
    ) : FlowDataResult<Nothing>()

    /**
     * 请求失败，返回具体化的错误信息 [throwable]
     */
    data class Failure(val throwable: Throwable?) : FlowDataResult<Nothing>()
}
