/*
 * Handles the outcome of the logout that ConnectFailureHandler starts after a session-invalid
 * error. A failed logout records statistics from the original error and passes the original
 * throwable to continueNext. A successful logout marks the connect info as retried and runs the
 * connect login again on a coroutine.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo

internal class LogoutResultHandler(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: Function1<Throwable, Unit>?,
    private val failureHandler: ConnectFailureHandler
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            PassportConnect.stat.onTryLogoutFailure(
                connectInfo,
                PassportConnectError(
                    (failureResult.throwable as DataException).errorCode,
                    failureResult.throwable.message ?: ""
                )
            )
            continueNext?.invoke(failureResult.throwable)
            return
        }
        PassportConnect.stat.onTryLogoutSuccess(connectInfo)
        // isRetried is set before the retry, so if the repeated login fails, the failure is
        // reported directly instead of starting another logout.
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
}
