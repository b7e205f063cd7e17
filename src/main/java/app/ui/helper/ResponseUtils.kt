/*
 * Turns mtop responses into RemoteDataResult and binds one click listener to several views.
 */
package app.ui.helper

import android.view.View
import app.api.response.MtopResult2
import com.r2.diablo.base.data.mtop.NGDataResult
import com.r2.diablo.framework.base.result.RemoteDataResult

object ResponseUtils {

    fun <T> toRemoteDataResult(response: MtopResult2<NGDataResult<T>>): RemoteDataResult<T> {
        // There are two failure paths. A failed API call is reported with code 0 and a message
        // that joins errorCode and retMsg. An API success counts as Success only when the state
        // code is within 2000000..3000000 inclusive.
        return if (response.isApiSuccess) {
            // A missing state yields code 0, which falls outside the range and becomes a failure.
            val errorCode = response.data?.state?.code ?: 0L
            if (errorCode in 2000000..3000000) {
                // A null payload inside the success range throws here.
                RemoteDataResult.Success(response.data?.data!!)
            } else {
                RemoteDataResult.FailureWithCode(
                    errorCode,
                    response.data?.state?.msg
                )
            }
        } else {
            RemoteDataResult.FailureWithCode(
                0,
                "code:${response.errorCode},error:${response.retMsg}"
            )
        }
    }

    /**
     * block is crossinline because it runs inside the listener lambda. One shared listener is
     * created, and null entries in the array are skipped.
     */
    inline fun bindClickAction(v: Array<View?>, crossinline block: (View) -> Unit) {
        val listener = View.OnClickListener { block(it) }
        for (view in v) {
            view?.setOnClickListener(listener)
        }
    }

    /**
     * Null entries are skipped, and every other view gets the same listener instance.
     */
    fun bindClickListener(v: Array<View?>, listener: View.OnClickListener) {
        for (view in v) {
            view?.setOnClickListener(listener)
        }
    }
}
