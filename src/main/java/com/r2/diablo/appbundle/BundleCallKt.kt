@file:JvmName("BundleCallKt")

package com.r2.diablo.appbundle

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield
import response.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the call answers; cancelling the coroutine cancels the call.
 */
suspend fun <T> BundleCall<T>.awaitResponse(): Response<T> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : BundleCallBack<T> {
        override fun onResponse(call: BundleCall<T>, response: Response<T>) {
            continuation.resume(response)
        }

        override fun onFailure(call: BundleCall<T>, t: Throwable) {
            continuation.resumeWithException(t)
        }
    })
}

/**
 * Throws this exception after giving the dispatcher a turn, so it leaves the coroutine and not
 * the caller's stack frame.
 */
suspend fun Exception.suspendAndThrow(): Nothing {
    yield()
    throw this
}
