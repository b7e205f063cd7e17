package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AutoLoginCallback(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((DataException) -> Unit)?,
    private val loginCallback: ConnectVCodeLoginCallback,
) : SimpleLoginCallback() {


    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)

        PassportConnect.stat().onTryAutoLoginFailure(
            connectInfo,
            PassportConnectError(
                (failureResult.throwable as DataException).errorCode,
                failureResult.throwable.message?:""
            )
        )
        continueNext?.invoke(DataException(connectError.getCodeString(), connectError.getMessageText()))
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)

        PassportConnect.stat().onTryAutoLoginSuccess(connectInfo,loginTicket)

        loginCallback.connectInfo.setAutoLoginRetried(true)

        // 尝试再次登陆
        GlobalScope.launch {
            loginCallback.passportConnect.connectLogin(loginCallback.connectInfo, loginCallback.callback!!)
        }

    }
}
