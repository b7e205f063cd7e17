/*
 * Handles the result of the automatic login that ConnectFailureHandler starts after a
 * renewal-required error. On success it marks the connect info as retried and runs the connect
 * login again on a coroutine. On failure it records statistics and passes a DataException built
 * from the login error to the failure callback taken from the original remote result.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo

internal class AutoLoginCallback(
        private val connectInfo: PassportConnectInfo,
        private val failureResult: RemoteResult.Failure,
        private val continueNext: Function1<Throwable, Unit>?,
        private val failureHandler: ConnectFailureHandler
) : SimpleLoginCallback() {

    /**
     * <pre>
     * 1）登录成功回调
     *
     * @param loginTicket 登录ticket及用户信息
     */
    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        PassportConnect.stat.onTryAutoLoginSuccess(connectInfo, loginTicket)
        // Setting isRetried before the retry makes ConnectFailureHandler skip its recovery branch
        // if this second attempt also fails, so the retry happens only once.
        failureHandler.collector.context.connectInfo.isRetried = true
        GlobalScope.launch {
            failureHandler.collector.context.apply {
                connect.connectLogin(
                        connectInfo,
                        callback!!
                )
            }
        }

    }

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        // The statistic reports the original renewal error from failureResult, not the auto-login
        // error. The DataException passed on below does carry the auto-login error.
        PassportConnect.stat.onTryAutoLoginFailure(
                connectInfo,
                PassportConnectError(
                        (failureResult.throwable as DataException).errorCode,
                        failureResult.throwable.message ?: ""
                )
        )
        continueNext?.invoke(DataException(connectError.codeString, connectError.messageText))
    }
}
