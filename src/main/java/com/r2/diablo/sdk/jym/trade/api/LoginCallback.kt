/*
 * Host-side result of LoginAdapter.login: success, failure with code, or cancel.
 */
package com.r2.diablo.sdk.jym.trade.api

interface LoginCallback {

    fun onSuccess(sessionInfo: SessionInfo)
    fun onFail(errorCode: Int, errorMessage: String?)
    fun onCancel()

}
