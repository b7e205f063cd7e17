/*
 * Chainable handlers for RemoteResult. doSuccess and doFailure run their callback only for the
 * matching subtype. An exception thrown by that callback goes to the handler set by doCatch, or is
 * stored until doCatch is called and delivers it.
 */
package passport.result

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult

fun <T> RemoteResult<T>.doCatch(exceptionHandler: (Throwable) -> Unit): RemoteResult<T> {
    // If an exception is already stored, it goes to the handler at once; the handler is registered
    // only when nothing is stored.
    uncaughtException?.let(exceptionHandler) ?: run {
        uncaughtExceptionHandler = exceptionHandler
    }
    return this
}

fun <T> RemoteResult<T>.doFailure(failure: (Throwable) -> Unit): RemoteResult<T> {
    if (this is RemoteResult.Failure) {
        try {
            // The callback is also kept in failureCallback before it runs.
            failureCallback = failure
            failure(this.throwable)
        } catch (e: Throwable) {
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler?.invoke(e)
            } else {
                uncaughtException = e
            }
        }
    }
    return this
}

fun <T> RemoteResult<T>.doSuccess(success: ((T) -> Unit)): RemoteResult<T> {
    if (this is RemoteResult.Success) {
        try {
            success(this.value)
        } catch (e: Throwable) {
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler?.invoke(e)
            } else {
                uncaughtException = e
            }
        }
    }
    return this
}
