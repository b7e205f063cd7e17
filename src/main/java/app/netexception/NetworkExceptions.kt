/*
 * Builds an NgNetworkException from an NGResponse by copying the response's state into a new
 * ErrorResponse. The private constructor leaves the companion's toException as the way in.
 */
package app.netexception

import cn.brivovia.gamemanager.network.ext.NgNetworkException
import cn.brivovia.library.network.impl.ErrorResponse
import cn.brivovia.library.network.impl.NGResponse

class NetworkExceptions private constructor() {
    companion object {

        fun toException(response: NGResponse): NgNetworkException {
            return NgNetworkException(toErrorResponse(response))
        }

        private fun toErrorResponse(response: NGResponse): ErrorResponse {
            val state = response.state
            val errorResponse = ErrorResponse()
            // With a null state, the ErrorResponse is returned with only its default field values.
            state?.let {
                errorResponse.type = it.type
                errorResponse.code = it.code
                errorResponse.msg = it.msg
                errorResponse.desc = it.descTip
            }
            return errorResponse
        }
    }
}
