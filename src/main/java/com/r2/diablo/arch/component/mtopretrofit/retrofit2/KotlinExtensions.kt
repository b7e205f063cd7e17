@file:JvmName("KotlinExtensions")

package com.r2.diablo.arch.component.mtopretrofit.retrofit2

import app.api.response.MtopResult2
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the call's answer arrives; cancelling the coroutine cancels the call. A call
 * that fails (no answer, or an answer that can't be read) throws MtopCallException caused by
 * the failure.
 */
suspend fun <T> Call<T>.awaitResult(): MtopResult2<T> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: MtopResult2<T>) {
            continuation.resume(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Thrown with the real error as its cause, which the repositories report.
            continuation.resumeWithException(MtopCallException(null, t.toString(), t))
        }
    })
}

/**
 * The answer's data; a failed answer throws MtopCallException with its code and message.
 */
suspend fun <T> Call<T>.awaitData(): T? {
    val result = awaitResult()
    if (!result.isApiSuccess) {
        throw MtopCallException(result.retCode, result.retMsg)
    }
    return result.data
}

class MtopCallException(val code: String?, message: String?, cause: Throwable? = null) :
    Exception(if (code == null) message else "$code: $message", cause)
