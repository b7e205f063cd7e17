package com.r2.diablo.arch.component.mtopretrofit.retrofit2

/**
 * A finished request: its data with the answer's message and code, or the error's message, code
 * and full code.
 */
sealed class ResponseResult<out T> {

    data class Success<out T>(val data: T, val msg: String?, val code: String?) : ResponseResult<T>()

    data class Error(val msg: String?, val code: String?, val fullCode: String?) : ResponseResult<Nothing>()
}
