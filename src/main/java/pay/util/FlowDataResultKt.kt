/*
 * Inline helpers that run a callback only when a FlowDataResult is the matching subtype (Failure,
 * FailureWithCode or Success), passing its throwable, its code and message, or its value; any
 * other subtype is ignored.
 */
package pay.util

import com.r2.diablo.sdk.pay.pay.base.FlowDataResult

inline fun <T : Any> FlowDataResult<@UnsafeVariance T>.doFailure(failure: (Throwable?) -> Unit) {
    if (this is FlowDataResult.Failure) {
        failure(this.throwable)
    }
}

inline fun <T : Any> FlowDataResult<@UnsafeVariance T>.doFailureWithCode(failureWithCode: (code: String?, errorMessage: String?) -> Unit) {
    if (this is FlowDataResult.FailureWithCode) {
        failureWithCode(this.errorCode, this.errorMessage)
    }
}

inline fun <T : Any> FlowDataResult<@UnsafeVariance T>.doSuccess(success: (T) -> Unit) {
    if (this is FlowDataResult.Success<@UnsafeVariance T>) {
        success(this.value)
    }
}
