/*
 * Turns connect server answers into RemoteResult values and recovers from two known connect
 * errors. handleConnectFailure inspects a Failure's DataException. A renewal-required code starts
 * an auto login, unless auto login is disabled, and a session-invalid code starts a connect
 * logout. In both cases the connectLogin retry runs after success, and otherwise the Failure's
 * failureCallback receives the error. It returns true once it has taken over, so the caller must
 * not report the failure itself. PassportConnectRepository builds MTOP requests with the scene
 * code, runs them through safeApiCall and maps each answer with toRemoteResult.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import app.api.PassportApis
import app.api.response.MtopResult2
import app.connect2.LiveStateHolder
import app.passport.result.getResultData
import app.passport.result.isResultSuccess
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetLoginCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.ConnectOuterWithVCodeAction
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectHandler
import com.r2.diablo.sdk.passport.account.member.service.safeApiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.r2.diablo.sdk.passport.account.connect.imp.ConnectLoginTask
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.SimpleLoginCallback
import app.log2.PassportLog
import passport.PassportAccount
import passport.connect.PassportConnectError
import passport.connect.getRenewalRequiredCode
import passport.connect.getSessionInvalidCode
import passport.connect.PassportConnectInfo

/**
 * Shared at file level; handleConnectFailure sets it to null at the start of every call, before
 * any recovery begins.
 */
var connectTicket: String? = null


/**
 * 对Passport接口错误(DataException)进行特殊处理。
 * - 1. 若DataException符合获取 renewal_required 异常，进行强制登录，注册登录监听；登录成功后回调，异常回调
 * - 2. 若DataException符合获取 session_invalid 异常，进行强制注销，注销成功后继续connect登录，注销失败回调异常
 *
 * 对于非DataException，返回false
 * @param connectInfo Connect请求信息
 * @param failureResult Passport接口错误
 * @param connectLogin 继续passport逻辑
 * @return 若未捕获返回false，捕获则返回true
 */
fun handleConnectFailure(
    connectInfo: PassportConnectInfo,
    failureResult: RemoteResult.Failure,
    connectLogin: () -> Unit
): Boolean {
    connectTicket = null
    // The callback is captured before any async work, so the login and logout callbacks below can
    // still report a failure later; when it is null, a failed recovery is reported to no one.
    val continueNext = failureResult.failureCallback

    // Only a DataException is examined; any other throwable falls through to false, as does a
    // DataException whose code matches neither branch.
    failureResult.throwable.let { dataException ->
        if (dataException is DataException) {

            PassportLog.logWarn(failureResult.toString())

            // When auto login is disabled, a renewal-required code skips this branch and is
            // compared only with the session-invalid code below.
            if (!connectInfo.isAutoLoginDisabled && dataException.errorCode == getRenewalRequiredCode()) {
                //自动登录
                PassportConnect.stat.onUserSessionRenewalRequired(
                    connectInfo,
                    PassportConnectError(dataException.errorCode, dataException.message ?: "")
                )
                // Handles the result of the autoLogin call made below. Success retries the
                // connect; failure reports a DataException built from the login error, not the
                // original server error.
                val loginCallback = object : SimpleLoginCallback() {
                    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
                        super.onLoginSuccess(loginTicket)
                        PassportConnect.stat.onTryAutoLoginSuccess(
                            connectInfo,
                            loginTicket
                        )
                        //执行 connect2 连接
                        connectLogin.invoke()
                    }

                    override fun onLoginFail(connectError: PassportConnectError) {
                        super.onLoginFail(connectError)
                        PassportConnect.stat.onTryAutoLoginFailure(
                            connectInfo,
                            PassportConnectError(dataException.errorCode, dataException.message ?: "")
                        )

                        continueNext?.invoke(
                            DataException(
                                connectError.codeString,
                                connectError.messageText
                            )
                        )
                    }
                }

                // The listener is registered before autoLogin is called, so it is in place when
                // the login result arrives.
                PassportConnect.accountComponent?.addLoginListener(loginCallback)
                PassportConnect.stat.onTryAutoLoginStart(
                    connectInfo,
                    PassportConnectError(dataException.errorCode, dataException.message ?: "")
                )
                //自动登录默认不进行loadingLiveData消费
                ConnectLoginTask.loadingLiveData.postValue(false)
                PassportAccount.getInstance().memberComponent.autoLogin()
                // Returning true tells the caller the failure is being handled asynchronously; the
                // outcome arrives only through loginCallback.
                return true
            } else if (dataException.errorCode == getSessionInvalidCode()) {
                //强制登出
                PassportConnect.stat.onUserSessionIsInvalid(
                    connectInfo,
                    PassportConnectError(dataException.errorCode, dataException.message ?: "")
                )
                PassportConnect.stat.onTryLogoutStart(
                    connectInfo,
                    PassportConnectError(dataException.errorCode, dataException.message ?: "")
                )

                // After a successful logout the connect is retried from the start; after a failed
                // one, the original server error goes to the failure callback.
                PassportAccount.getInstance().memberComponent.logoutForConnect { success ->
                    if (success) {
                        PassportConnect.stat.onTryLogoutSuccess(connectInfo)
                        //执行 connect 连接
                        connectLogin.invoke()
                    } else {
                        PassportConnect.stat.onTryLogoutFailure(
                            connectInfo,
                            PassportConnectError(dataException.errorCode, dataException.message ?: "")
                        )

                        continueNext?.invoke(dataException)
                    }
                }
                return true
            }
        }
    }
    return false
}

/**
 * The connect calls of the passport server: each flow emits one result, Success with the answer's
 * data or Failure with a DataException that carries the server's code and message.
 */
class PassportConnectRepository : IPassportConnectRepository {

    /**
     * The API is created on first use, so building the repository does not touch the API factory.
     */
    private val loginApi by lazy { PassportApis.getPassportMemberApiKtx() }

    /**
     * Each collection of this cold flow sends the request and emits its mapped result once.
     */
    override fun getLoginCode(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: LiveStateHolder?
    ): Flow<RemoteResult<GetLoginCodeRespDTO>> = flow {
        // The DTO carries the target app and biz, and the connect scene travels as the request's
        // scene code.
        val request = MtopApiRequestObject(GetLoginCodeReqDTO().apply {
            this.targetAppCode = targetAppCode
            this.targetBizId = targetBizId
        }).apply { setSceneCode(connectScene) }
        emit(toRemoteResult(safeApiCall(request.requestDTO, safeExt) { loginApi.getLoginCode(request) }))
    }

    override fun connectLogin(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: LiveStateHolder?
    ): Flow<RemoteResult<ConnectLoginRespDTO>> = flow {
        val request = MtopApiRequestObject(ConnectLoginReqDTO().apply {
            this.targetAppCode = targetAppCode
            this.targetBizId = targetBizId
        }).apply { setSceneCode(connectScene) }
        // Has the same shape as getLoginCode but calls the connectLogin endpoint and returns its
        // response type.
        emit(toRemoteResult(safeApiCall(request.requestDTO, safeExt) { loginApi.connectLogin(request) }))
    }

    /**
     * Asks the server for a login code and lets the user open the target app with it.
     */
    internal suspend fun connectOuterWithVCode(
        connectHandler: PassportConnectHandler,
        connectInfo: PassportConnectInfo,
        callback: PassportConnectCallback?
    ) {
        // Without a callback the action is never created, and only a warning is logged.
        if (callback == null) {
            PassportLog.logWarn("connectOuterWithVCode: no callback, the connect is not started")
            return
        }
        ConnectOuterWithVCodeAction(PassportConnect.get(), connectHandler, connectInfo, callback).invoke()
    }

    /**
     * Success needs both a successful result and non-null data, so a successful answer with no
     * data still becomes a Failure. The error code and message each prefer the body's code and msg
     * and fall back to the transport's retCode and retMsg. For example, a null body yields
     * DataException(retCode, retMsg), and with no result at all both fields are null.
     */
    private fun <T> toRemoteResult(result: MtopResult2<ClientResultDTO<T>>?): RemoteResult<T> {
        val data = result.getResultData()
        if (result.isResultSuccess() && data != null) {
            return RemoteResult.Success(data)
        }
        return RemoteResult.Failure(
            DataException(result?.data?.code ?: result?.retCode, result?.data?.msg ?: result?.retMsg)
        )
    }
}
