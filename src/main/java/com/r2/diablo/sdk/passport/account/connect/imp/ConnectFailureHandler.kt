/*
 * Handles a failed connect request. On the first failure, while isRetried is false, it clears the
 * connect ticket and checks the DataException error code. A renewal-required code starts an
 * automatic login unless auto-login is disabled, and a session-invalid code starts a logout.
 * Recovery then passes to AutoLoginCallback or LogoutResultHandler, which may retry the connect
 * login. In every other case it stops the loading UI and reports the failure to the context
 * callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import app.log2.PassportLog
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.setConnectTicket
import passport.PassportAccount
import passport.connect.PassportConnectError
import passport.connect.getLoginExceptionError
import passport.connect.getRenewalRequiredCode
import passport.connect.getSessionInvalidCode
import passport.connect.PullUpConnectResult

internal class ConnectFailureHandler(
    private val result: RemoteResult<*>?,
    val collector: ConnectOuterCollector
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        PassportLog.logDebug(collector.context.connect.TAG + "#doFailure" + it)
        // This flag is set when a recovery path takes over. It suppresses the failure report at
        // the end, because the recovery handler then decides the outcome.
        var interrupt = false
        collector.context.connectInfo.apply {
            // The recovery handlers set isRetried before they retry, so a second failure goes
            // straight to reporting.
            if (!isRetried) {
                result as RemoteResult.Failure
                // The ticket is cleared on every first failure, whatever the exception type and
                // whether or not recovery follows.
                setConnectTicket(null)
                val failureCallback = result.failureCallback
                if (result.throwable is DataException) {
                    PassportLog.logWarn(result.toString())
                    // If auto-login is disabled, a renewal-required code falls through to the when
                    // below. That block acts only on the session-invalid code, so the failure is
                    // reported.
                    if (!isAutoLoginDisabled && result.throwable.errorCode == getRenewalRequiredCode()) {
                        PassportConnect.stat.onUserSessionRenewalRequired(
                            this,
                            PassportConnectError(
                                result.throwable.errorCode,
                                result.throwable.message ?: ""
                            )
                        )
                        val autoLoginCallback =
                            AutoLoginCallback(this, result, failureCallback, this@ConnectFailureHandler)
                        // The listener is registered before autoLogin() starts, so it is in place
                        // when the login result arrives.
                        PassportConnect.accountComponent?.addLoginListener(autoLoginCallback)
                        PassportConnect.stat.onTryAutoLoginStart(
                            this,
                            PassportConnectError(result.throwable.errorCode, result.throwable.message ?: "")
                        )
                        ConnectLoginTask.loginStatus.postValue(false)
                        PassportAccount.getInstance().memberComponent.autoLogin()
                        interrupt = true
                        // This leaves only the apply block, not invoke. It is interrupt that stops
                        // the failure report.
                        return@apply
                    }
                    when (result.throwable.errorCode) {
                        getSessionInvalidCode() -> {
                            PassportConnect.stat.onUserSessionIsInvalid(
                                this,
                                PassportConnectError(
                                    result.throwable.errorCode,
                                    result.throwable.message ?: ""
                                )
                            )
                            PassportConnect.stat.onTryLogoutStart(
                                this,
                                PassportConnectError(result.throwable.errorCode, result.throwable.message ?: "")
                            )
                            // On success, LogoutResultHandler retries the connect login. On
                            // failure, it passes the original throwable to failureCallback.
                            PassportAccount.getInstance().memberComponent
                                .logoutForConnect(LogoutResultHandler(this, result, failureCallback, this@ConnectFailureHandler))
                            interrupt = true
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // For a DataException, the error code and message are used, with empty strings when they
        // are null. Any other throwable is wrapped in the login-exception error. Both paths stop
        // loading with an unsuccessful PullUpConnectResult before notifying the callback.
        if (!interrupt) {
            if (it is DataException) {
                collector.context.let { context ->
                    context.connectHandler.loading.stopLoading(
                        PullUpConnectResult(
                            false, collector.context.connectInfo,
                            PassportConnectError(it.errorCode ?: "", it.message ?: "")
                        )
                    )
                    collector.context.callback?.onConnectFailure(
                        collector.context.connectInfo, PassportConnectError
                            (it.errorCode ?: "", it.message ?: "")
                    )
                }
            } else {
                val cube = getLoginExceptionError().withThrowable(it)
                collector.context.connectHandler.loading.stopLoading(
                    PullUpConnectResult(false, collector.context.connectInfo, cube)
                )
                collector.context.callback?.onConnectFailure(collector.context.connectInfo, cube)
            }
        }
    }

}
