/*
 * Requests a login code for the target app, business id and scene, then asks the user to confirm
 * opening the outer app. On success it builds the verification-code URL, stops the loading
 * indicator with a successful pull-up result, records a jump-ask stat and shows a confirm dialog.
 * The dialog listeners and both failure handlers share one ConnectOuterCollector. Exceptions
 * thrown while handling a result go to the result's uncaughtExceptionHandler if one is set,
 * otherwise they are stored on the result for JumpFailureHandler.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import app.connect.ConfirmDialog
import app.log2.PassportLog
import app.sdk.environment.SdkEnvironment
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import passport.connect.PassportConnectInfo
import passport.connect.PullUpConnectResult

internal class ConnectOuterWithVCodeAction(
    private val connect: PassportConnect,
    private val connectHandler: PassportConnectHandler,
    private val connectInfo: PassportConnectInfo,
    private val callback: PassportConnectCallback,
) {
    /**
     * Needs targetAppCodeValue, targetBizIdValue and connectSceneValue to be non-null; any null
     * throws before the request is made and after loading has started.
     */
    suspend operator fun invoke() {
        // One collector per invocation, so the allow, cancel and failure paths all report to the
        // same context.
        val collector = ConnectOuterCollector(ConnectOuterCollector.Context(connect, connectHandler, connectInfo, callback))
        connectHandler.loading.startLoading()
        connect.getPassportConnectRepository().getLoginCode(
            connectInfo.targetAppCodeValue!!,
            connectInfo.targetBizIdValue!!,
            connectInfo.connectSceneValue!!,
            connectHandler.safeExt,
        )
            .flowOn(Dispatchers.Main)
            .collect { result ->
                if (result is RemoteResult.Success) {
                    try {
                        val response: GetLoginCodeRespDTO = result.value
                        PassportLog.logDebug(this@ConnectOuterWithVCodeAction.connect.TAG + "#doSuccess: ${response.sessionInfo?.sessionId}")
                        // The passport id comes from the data provider and is null when no
                        // provider is set.
                        connectHandler.buildVCodeUrl(
                            response.connectCode,
                            SdkEnvironment.getDataProvider()?.passportId
                        )
                        // Loading is stopped here only after the URL is built, so an exception in
                        // buildVCodeUrl skips this call.
                        connectHandler.loading.stopLoading(
                            PullUpConnectResult(
                                true,
                                connectInfo,
                                response
                            )
                        )
                        PassportConnect.stat.onConnectJumpAsk(connectInfo, response)
                        // A null app name becomes an empty string in the dialog message.
                        val appName = connectHandler.targetAppName()
                        ConfirmDialog.show(
                            "提示",
                            "即将打开" + (appName ?: "") + "App",
                            "允许",
                            OuterJumpClickListener(response, appName, collector),
                            "取消",
                            OuterJumpCancelClickListener(collector),
                        )
                    } catch (e: Throwable) {
                        // Hand the exception to the registered handler, otherwise keep it on the result.
                        if (result.uncaughtExceptionHandler != null) {
                            result.uncaughtExceptionHandler?.invoke(e)
                        } else {
                            result.uncaughtException = e
                        }
                    }
                }
                // Built for every result but only used when the result is a Failure.
                val failureAction = ConnectFailureHandler(result, collector)
                if (result is RemoteResult.Failure) {
                    try {
                        // Stored on the result before it runs, so the result keeps a reference to
                        // the handler even if invoking it throws.
                        result.failureCallback = failureAction
                        failureAction.invoke(result.throwable)
                    } catch (e: Throwable) {
                        if (result.uncaughtExceptionHandler != null) {
                            result.uncaughtExceptionHandler?.invoke(e)
                        } else {
                            result.uncaughtException = e
                        }
                    }
                }
                val uncaughtAction = JumpFailureHandler(collector)
                // Report an already captured exception now, otherwise register the handler for later ones.
                if (result.uncaughtException != null) {
                    // For example, if the success branch threw while no handler was set, the
                    // exception was stored at step 63 and is reported here in the same collect
                    // pass.
                    uncaughtAction.invoke(result.uncaughtException!!)
                } else {
                    // Later exceptions on this result then go straight to JumpFailureHandler.
                    result.uncaughtExceptionHandler = uncaughtAction
                }
            }
    }
}
