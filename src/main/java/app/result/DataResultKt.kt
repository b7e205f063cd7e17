/*
 * Extension helpers that read a DataResult and treat anything other than Success as having no
 * data.
 */
package app.result

import androidx.lifecycle.MutableLiveData
import com.r2.diablo.framework.base.result.DataResult

fun <T> DataResult<T>.getDataOrNull(): T? = (this as? DataResult.Success)?.data

/**
 * Stricter than getDataOrNull, because a Success holding null counts as false here.
 */
fun DataResult<*>.isSuccess(): Boolean = this is DataResult.Success && data != null

fun <T> DataResult<T>.successOr(fallback: T): T {
    return (this as? DataResult.Success)?.data ?: fallback
}

fun <T> DataResult<T>.updateOnSuccess(liveData: MutableLiveData<T>){
    if (this is DataResult.Success<T>){
        liveData.value = data
    }
}
