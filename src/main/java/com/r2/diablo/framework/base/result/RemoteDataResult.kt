package com.r2.diablo.framework.base.result

/**
 * The outcome of a remote call: the value, a thrown error, or a failure code with its message.
 */
sealed class RemoteDataResult<out T> {

    data class Success<out T>(val value: T) : RemoteDataResult<T>()

    /** A missing cause stands as an IllegalStateException, so throwable is never null. */
    class Failure(throwable: Throwable?) : RemoteDataResult<Nothing>() {
        val throwable: Throwable = throwable ?: IllegalStateException("unknown error")

        override fun toString(): String = "Failure[throwable=$throwable]"
    }

    /** A missing message stands as "". */
    class FailureWithCode(val code: Long, msg: String?) : RemoteDataResult<Nothing>() {
        val msg: String = msg ?: ""

        override fun toString(): String = "FailureWithCode[code=$code, msg=$msg]"
    }
}
