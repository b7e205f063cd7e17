/*
 * Handles the login outcome of a verification-code connect attempt and turns it into a connect
 * result or a single retry. A cancel reports failure right away. A failure not yet retried clears
 * the stored connect ticket and, by error code, either listens for and starts auto-login or logs
 * out; on success of either it marks the info retried and calls connectByVCode again, and other
 * failures stop loading and report to the callback. A success stores the session cookie off the
 * main thread, then on the main thread either reconnects once for a required member login or
 * reports success.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.getConnectTicket
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.setConnectTicket
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import passport.connect.PassportConnectError
import passport.connect.getRenewalRequiredCode
import passport.connect.getSessionInvalidCode
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult
import app.log2.PassportLog
import passport.PassportAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the connect to retry through, the connect info whose isRetried and needMemberLoginCheck
 * flags it changes, and the optional callback that receives the final result.
 */
internal class ConnectByVCodeLoginCallback(
    private val connect: PassportConnect,
    private val connectInfo: PassportConnectInfo,
    private val callback: PassportConnectCallback?
) : SimpleLoginCallback() {

    override fun onLoginCancel(connectError: PassportConnectError) {
        super.onLoginCancel(connectError)
        // Loading is stopped with a failed result whether or not a callback was given.
        connectInfo.loading.stopLoading(PullUpConnectResult(false, connectInfo, connectError))
        callback?.onConnectFailure(connectInfo, connectError)
    }

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportLog.logDebug(connect.TAG + "${connectError}")
        // Set when a retry path takes over; this method then neither stops loading nor reports
        // failure, leaving that to the retry's outcome.
        var intercepted = false
        //已重试过就直接返回连接失败
        if (!connectInfo.isRetried) {
            // Wraps the error's code and message as a DataException so the branches below can
            // compare its errorCode with the renewal and session-invalid codes.
            val failureResult = RemoteResult.Failure(
                DataException(connectError.codeString, connectError.messageText)
            )
            // Clearing the ticket before any retry matters because onLoginSuccess treats a
            // non-empty stored ticket as a failure.
            setConnectTicket(null)
            val continueNext = failureResult.failureCallback
            if (failureResult.throwable is DataException) {
                PassportLog.logWarn(failureResult.toString())
                // Auto-login is tried only when the info allows it; otherwise the code falls
                // through to the session-invalid check below.
                if (!connectInfo.isAutoLoginDisabled &&
                    (failureResult.throwable as DataException).errorCode == getRenewalRequiredCode()
                ) {
                    //会话需要续期时先尝试自动登录
                    PassportConnect.stat.onUserSessionRenewalRequired(
                        connectInfo,
                        PassportConnectError(
                            (failureResult.throwable as DataException).errorCode,
                            failureResult.throwable.message ?: ""
                        )
                    )
                    // One-shot listener for the auto-login result: failure hands a DataException
                    // built from the auto-login error to continueNext, while success retries the
                    // connect.
                    val autoLoginCallback = object : SimpleLoginCallback() {
                        override fun onLoginFail(connectError: PassportConnectError) {
                            super.onLoginFail(connectError)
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
                            // Marking the info retried makes a second failure skip every retry
                            // branch and report directly, so this loop cannot repeat.
                            connectInfo.isRetried = true
                            connect.connectByVCode(connectInfo, callback)
                        }
                    }
                    // The listener is registered before autoLogin is triggered so its result is
                    // not missed.
                    PassportConnect.accountComponent?.addLoginListener(autoLoginCallback)
                    PassportConnect.stat.onTryAutoLoginStart(
                        connectInfo,
                        PassportConnectError(
                            (failureResult.throwable as DataException).errorCode,
                            failureResult.throwable.message ?: ""
                        )
                    )
                    ConnectLoginTask.connectingLiveData.postValue(false)
                    PassportAccount.getInstance().memberComponent.autoLogin()
                    intercepted = true
                } else if ((failureResult.throwable as DataException).errorCode == getSessionInvalidCode()) {
                    //会话失效时先登出再重试
                    PassportConnect.stat.onUserSessionIsInvalid(
                        connectInfo,
                        PassportConnectError(
                            (failureResult.throwable as DataException).errorCode,
                            failureResult.throwable.message ?: ""
                        )
                    )
                    PassportConnect.stat.onTryLogoutStart(
                        connectInfo,
                        PassportConnectError(
                            (failureResult.throwable as DataException).errorCode,
                            failureResult.throwable.message ?: ""
                        )
                    )
                    // On logout success the info is marked retried and the connect rerun; on
                    // failure the original DataException goes to continueNext.
                    PassportAccount.getInstance().memberComponent.logoutForConnect { success ->
                        if (success) {
                            PassportConnect.stat.onTryLogoutSuccess(connectInfo)
                            connectInfo.isRetried = true
                            // The logout result may arrive on any thread, so the reconnect is
                            // dispatched to the main thread.
                            GlobalScope.launch {
                                withContext(Dispatchers.Main) {
                                    connect.connectByVCode(connectInfo, callback)
                                }
                            }
                        } else {
                            PassportConnect.stat.onTryLogoutFailure(
                                connectInfo,
                                PassportConnectError(
                                    (failureResult.throwable as DataException).errorCode,
                                    failureResult.throwable.message ?: ""
                                )
                            )
                            continueNext?.invoke(failureResult.throwable)
                        }
                    }
                    intercepted = true
                }
            }
        }
        if (!intercepted) {
            connectInfo.loading.stopLoading(
                PullUpConnectResult(
                    false,
                    connectInfo,
                    connectError
                )
            )
            callback?.onConnectFailure(connectInfo, connectError)
        }
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        val connectTicket = getConnectTicket()
        //连接票据不为空时按登录失败处理
        if (!connectTicket.isNullOrEmpty()) {
            // A non-empty connect ticket after login is routed to the three-argument onLoginFail
            // overload, returning before loading stops or the cookie is stored.
            onLoginFail(getConnectTicket(), "", loginTicket.loginType)
            return
        }
        connectInfo.loading.stopLoading(PullUpConnectResult(true, connectInfo, loginTicket))
        PassportLog.logDebug(connect.TAG + "${loginTicket.sessionInfo?.sessionId}")
        // The cookie is written on a background coroutine before switching to the main thread, so
        // the callback runs after it is set; a null sessionInfo skips it.
        GlobalScope.launch {
            loginTicket.sessionInfo?.apply {
                PassportCookieUtil.setPassportCookie(this)
            }
            withContext(Dispatchers.Main) {
                // If a member login is required but no account is logged in, the flag is cleared
                // so the repeated connectByVCode cannot take this branch again, and no success is
                // reported for this attempt.
                if (connectInfo.needMemberLoginCheck && connectInfo.isMemberLoginRequired) {
                    val sl = SimpleLoginCallback.accountComponent
                    if (sl == null || !sl.isLogin()) {
                        connectInfo.needMemberLoginCheck = false
                        connect.connectByVCode(connectInfo, callback)
                        return@withContext
                    }
                }
                callback?.onConnectSuccess(connectInfo, loginTicket)
            }
        }
    }
}
