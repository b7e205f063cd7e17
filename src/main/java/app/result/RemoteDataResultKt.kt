/*
 * Callback helpers for RemoteDataResult; each one runs its lambda only when the result is the
 * matching subtype and otherwise does nothing.
 */
package app.result

import com.r2.diablo.framework.base.result.RemoteDataResult
import log.Logger2

/**
 * Logs a header line and then the throwable through Logger2 before passing the throwable to the
 * callback.
 */
fun <T> RemoteDataResult<T>.doFailure(failure: (Throwable) -> Unit) {
    if (this is RemoteDataResult.Failure) {
        Logger2.log("RemoteDataResult Failure:")
        Logger2.log(throwable)
        failure.invoke(throwable)
    }
}

fun <T> RemoteDataResult<T>.doFailureWithCode(failure: (Long, String) -> Unit) {
    if (this is RemoteDataResult.FailureWithCode) {
        failure.invoke(code, msg)
    }
}

fun <T> RemoteDataResult<T>.doSuccess(success: (T) -> Unit) {
    if (this is RemoteDataResult.Success) {
        success.invoke(value)
    }
}
