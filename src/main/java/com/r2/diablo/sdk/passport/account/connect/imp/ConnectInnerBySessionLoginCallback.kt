/*
 * Login listener for a session-based connect retry: it reports the auto-login outcome against an
 * inner connect info and, on success, reruns connectLogin for the outer request. On failure it
 * passes a DataException built from the login error to continueNext, if one was given.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo

internal class ConnectInnerBySessionLoginCallback(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((throwable: Throwable) -> Unit)?,
    private val connect: PassportConnect,
    private val outerConnectInfo: PassportConnectInfo,
    private val outerCallback: PassportConnectCallback?
) : SimpleLoginCallback() {
    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        // Stats carry the error of the original connect failure; the auto-login error only reaches
        // continueNext.
        PassportConnect.stat.onTryAutoLoginFailure(
            connectInfo,
            PassportConnectError(
                (failureResult.throwable as DataException).errorCode,
                failureResult.throwable.message ?: ""
            )
        )
        continueNext?.invoke(
            DataException(connectError.codeString, connectError.messageText)
        )
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        PassportConnect.stat.onTryAutoLoginSuccess(connectInfo, loginTicket)
        // The outer info, not the inner one used for stats, is flagged retried before connectLogin
        // runs again.
        outerConnectInfo.isRetried = true
        connect.connectLogin(outerConnectInfo, outerCallback)
    }
}
