/*
 * Runs a connect login for a target app using the current session. It shows loading, requests the
 * login through the repository flow, and on success stores the returned cookie. It then either
 * reports success directly or first jumps to the handler's URL. Some failures get one recovery
 * attempt before being reported: a renewal-required code starts an auto-login with a listener that
 * takes over, and a session-invalid code logs out and calls connectLogin again. The connectInfo
 * flags isRetried and isAutoLoginRetried limit these attempts; any other failure stops loading
 * with a failure result and passes the error to the callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.onSuccess
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.setConnectTicket
import passport.connect.PassportConnectError
import passport.connect.getJumpFailError
import passport.connect.getLoginExceptionError
import passport.connect.getRenewalRequiredCode
import passport.connect.getSessionInvalidCode
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import app.log2.PassportLog
import passport.PassportAccount
import passport.result.doCatch
import passport.result.doFailure

internal suspend fun PassportConnect.connectInnerBySession(
    connectHandler: PassportConnectHandler,
    connectInfo: PassportConnectInfo,
    callback: PassportConnectCallback?,
) {
    connectHandler.loading.startLoading()
    // These three values must be non-null; the !! checks run after loading has started, so a null
    // value throws with loading already shown.
    val targetAppCodeValue = connectInfo.targetAppCodeValue!!
    val targetBizIdValue   = connectInfo.targetBizIdValue!!
    val connectScene       = connectInfo.connectSceneValue!!

    PassportLog.debug("${TAG}")
    // The repository emits RemoteResult values as a flow; flowOn(Dispatchers.Main) runs the
    // upstream on the main dispatcher while collect runs in the caller's context.
    getPassportConnectRepository().connectLogin(
        targetAppCode = targetAppCodeValue,
        targetBizIdValue,
        connectScene,
        connectHandler.safeExt,
    ).flowOn(Dispatchers.Main)
        .collect { remoteResult ->
            PassportLog.debug("${TAG}")
            remoteResult.onSuccess { connectLoginDataRsp: ConnectLoginRespDTO ->
                PassportLog.debug("${TAG}${connectLoginDataRsp.sessionInfo?.sessionId}")
                // withContext suspends until the cookie is written on the IO dispatcher, so
                // success is reported only after the cookie is stored.
                withContext(Dispatchers.IO) {
                    connectLoginDataRsp.setPassportCookie()
                }
                PassportLog.debug("${TAG}")
                // Loading stops with a success result before the jump decision, so both the direct
                // path and the jump path start with loading closed.
                connectHandler.loading.stopLoading(
                    PullUpConnectResult(
                        true,
                        connectInfo,
                        connectLoginDataRsp
                    )
                )


                PassportLog.debug("${TAG}")

                // With no URL there is nothing to open, so success is reported at once; otherwise
                // the result of jumpTo decides it.
                if (connectHandler.getUrl().isNullOrEmpty()) {
                    PassportLog.debug("${TAG}")
                    callback?.onConnectSuccess(connectInfo, connectLoginDataRsp)
                } else {
                    PassportConnect.stat.onConnectJumpStart(connectInfo, connectLoginDataRsp)

                    // If jumpTo returns false, the stat and the callback both get the jump-fail
                    // error, even though login succeeded and loading was already stopped with a
                    // success result.
                    if (connectHandler.jumpTo()) {
                        PassportLog.debug("${TAG}")
                        PassportConnect.stat.onConnectJumpSuccess(connectInfo, connectLoginDataRsp)
                        callback?.onConnectSuccess(connectInfo, connectLoginDataRsp)
                    } else {
                        PassportLog.debug("${TAG}")
                        PassportConnect.stat.onConnectJumpFailure(connectInfo, getJumpFailError())
                        callback?.onConnectFailure(
                            connectInfo,
                            getJumpFailError()
                        )
                    }
                }
            }
            remoteResult.doFailure { e ->
                PassportLog.debug("${TAG}")
                // Set when a recovery path takes over; it suppresses the generic failure report at
                // the end, so in those paths this function neither stops loading nor calls the
                // callback.
                var isSessionExpireOrSessionInvalid = false
                // Once connectInfo is marked retried, session errors are no longer handled
                // specially and go straight to the generic report.
                if (!connectInfo.isRetried) {
                    // The cast assumes doFailure only runs for a Failure result.
                    val failureResult = remoteResult as RemoteResult.Failure
                    // The stored connect ticket is cleared before any recovery is attempted.
                    setConnectTicket(null)
                    val failureCallback = failureResult.failureCallback
                    val throwable = failureResult.throwable
                    if (throwable is DataException) {
                        PassportLog.error(failureResult.toString())
                        val errorCode = throwable.errorCode
                        // Auto-login is tried only while isAutoLoginRetried is false; a renewal
                        // code arriving after that is checked against the session-invalid code
                        // and, if it does not match, is reported generically.
                        if (!connectInfo.isAutoLoginRetried && errorCode == getRenewalRequiredCode()) {//处理sessionExpire

                            PassportConnect.stat.onUserSessionRenewalRequired(
                                connectInfo,
                                connectError = PassportConnectError(errorCode, throwable.message ?: "")
                            )

                            // The listener gets the failure result, its callback, this
                            // PassportConnect and the caller's callback so it can finish the
                            // connect once auto-login ends; with a null accountComponent no
                            // listener is added, but autoLogin still runs.
                            PassportConnect.accountComponent?.addLoginListener(
                                ConnectInnerBySessionLoginCallback(
                                    connectInfo,
                                    failureResult,
                                    failureCallback,
                                    this@connectInnerBySession,
                                    connectInfo,
                                    callback
                                )
                            )
                            isSessionExpireOrSessionInvalid = true
                            PassportConnect.stat.onTryAutoLoginStart(
                                connectInfo,
                                connectError = PassportConnectError(errorCode, throwable.message ?: "")
                            )
                            // The login state is posted as false before autoLogin starts.
                            ConnectLoginTask.loginStateLiveData.postValue(false)
                            PassportAccount.getInstance().memberComponent.autoLogin()

                        } else if (errorCode == getSessionInvalidCode()) {//处理session失效
                            isSessionExpireOrSessionInvalid = true
                            PassportConnect.stat.onUserSessionIsInvalid(
                                connectInfo,
                                connectError = PassportConnectError(errorCode, throwable.message ?: "")
                            )
                            PassportConnect.stat.onTryLogoutStart(
                                connectInfo,
                                connectError = PassportConnectError(errorCode, throwable.message ?: "")
                            )
                            // The outcome arrives asynchronously in the logout callback, after
                            // this collect block has returned.
                            PassportAccount.getInstance().memberComponent.logoutForConnect { isSuccess ->
                                if (isSuccess) {
                                    PassportConnect.stat.onTryLogoutSuccess(connectInfo)
                                    // the retried login skips the session error handling above
                                    connectInfo.isRetried = true
                                    connectLogin(connectInfo, callback)
                                } else {
                                    PassportConnect.stat.onTryLogoutFailure(
                                        connectInfo,
                                        connectError = PassportConnectError(throwable.errorCode, throwable.message ?: "")
                                    )
                                    // On logout failure the result's own failure callback receives
                                    // the throwable; the connect callback is not called from this
                                    // branch.
                                    failureCallback?.invoke(throwable)
                                }
                            }
                        }
                    }
                }
                // Reached for failures on a retried connectInfo, for non-DataException throwables,
                // and for error codes without a recovery path.
                if (!isSessionExpireOrSessionInvalid) {
                    if (e is DataException) {
                        // A missing error code or message becomes an empty string.
                        val error = PassportConnectError(e.errorCode ?: "", e.message ?: "")
                        val result = PullUpConnectResult(
                            false,
                            connectInfo,
                            error
                        )
                        connectHandler.loading.stopLoading(result)
                        callback?.onConnectFailure(
                            connectInfo,
                            error
                        )
                    } else {
                        // Any other throwable is wrapped in the login-exception error, which
                        // carries the throwable.
                        val error = getLoginExceptionError().withThrowable(e)
                        val result = PullUpConnectResult(
                            false,
                            connectInfo,
                            error
                        )
                        connectHandler.loading.stopLoading(result)
                        callback?.onConnectFailure(
                            connectInfo,
                            error
                        )
                    }
                }
            }.doCatch { e ->
                PassportConnect.stat.onConnectJumpFailure(
                    connectInfo,
                    getLoginExceptionError().withThrowable(
                        e
                    )
                )
                // The doCatch handler records the login-exception error as a jump failure in the
                // stat and passes the same error to the callback.
                callback?.onConnectFailure(
                    connectInfo,
                    getLoginExceptionError().withThrowable(e)
                )
            }
        }
}
