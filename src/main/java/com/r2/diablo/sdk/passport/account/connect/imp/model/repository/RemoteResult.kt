package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

/**
 * Represents connect domain sdk related remote result.
 *
 * @param T Success result type.
 */
sealed class RemoteResult<out T> {
    /**
     * Optional handler and exception attached to any result; neither constructor sets them.
     */
    internal var uncaughtExceptionHandler: ((Throwable) -> Unit)? = null
    internal var uncaughtException: Throwable? = null

    /**
     * Represents success network result context.
     *
     * @param value Success value.
     */
    data class Success<out T>(val value: T) : RemoteResult<T>()

    /**
     * Represents failure network result context.
     *
     * @param throwable Cause of failure.
     */
    data class Failure(
        val throwable: Throwable
    ) : RemoteResult<Nothing>() {
        /**
         * handleConnectFailure calls this to report a failed recovery.
         */
        internal var failureCallback: ((Throwable) -> Unit)? = null
    }
}

/**
 * doSuccess for suspending callers: the block is inlined, so it may suspend. An exception from it
 * goes to the handler if one is set, otherwise it is stored for a later doCatch.
 */
internal inline fun <T> RemoteResult<T>.onSuccess(success: (T) -> Unit): RemoteResult<T> {
    if (this is RemoteResult.Success<T>) {
        try {
            success(value)
        } catch (e: Throwable) {
            uncaughtExceptionHandler?.invoke(e) ?: run { uncaughtException = e }
        }
    }
    return this
}
