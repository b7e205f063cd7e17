/*
 * Exception wrapping an ErrorResponse; its toString delegates to the response, and @Keep preserves
 * the class from code shrinking.
 */
package cn.brivovia.gamemanager.network.ext

import androidx.annotation.Keep
import cn.brivovia.library.network.impl.ErrorResponse

@Keep
class NgNetworkException(val errorResponse: ErrorResponse) : Exception() {
    override fun toString(): String {
        return errorResponse.toString()
    }
}
