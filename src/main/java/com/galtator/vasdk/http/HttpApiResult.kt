/*
 * Models an API call outcome as Success with data, code and message, or Failure with code and
 * message.
 */
package com.galtator.vasdk.http

sealed class HttpApiResult<T> {
    data class Success<T>(
        val data: T,
        val code: Int,
        val message: String
    ) : HttpApiResult<T>()

    data class Failure(
        val errorCode: Int,
        val message: String
    ) : HttpApiResult<Nothing>();
}
