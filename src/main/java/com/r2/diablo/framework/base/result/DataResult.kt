package com.r2.diablo.framework.base.result

/**
 * The outcome of a use case: its data, or the exception that ended it.
 */
sealed class DataResult<out R> {

    data class Success<out T>(val data: T) : DataResult<T>()

    data class Error(val exception: Exception) : DataResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
