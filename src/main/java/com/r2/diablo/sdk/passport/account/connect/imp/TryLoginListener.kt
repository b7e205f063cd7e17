/*
 * Extends SimpleLoginCallback to record try-login statistics. For each outcome (cancel, failure or
 * success) it first runs the inherited handling, then reports the error or ticket together with
 * the connect info to PassportConnect.stat.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo

/**
 * The loading flag and loginListener go straight to the base class. connectInfo tags every stat
 * event.
 */
internal class TryLoginListener(
    private val connectInfo: PassportConnectInfo,
    private val callback: SimpleLoginCallback,
    loading: Boolean,
    loginListener: ILoginListener,
) : SimpleLoginCallback(loading, loginListener) {
    override fun onLoginCancel(connectError: PassportConnectError) {
        super.onLoginCancel(connectError)
        PassportConnect.stat.onTryLoginCancel(connectInfo, connectError)
    }

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportConnect.stat.onTryLoginFailure(connectInfo, connectError)
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        PassportConnect.stat.onTryLoginSuccess(connectInfo, loginTicket)
    }
}
