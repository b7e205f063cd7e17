/*
 * Starts a real-person check. It sends a start request tagged with requestId, then switches to the
 * main thread, dismisses the security dialog and sorts the response. A null result, a failed
 * server response, an API or business failure, and a missing payload each end in
 * listener.onFinish(false, ...), an event log and a report. On success, authenticateToken goes to
 * startRealPersonVerify. Only an AUDIT_PASS result goes on to submitRealPerson with realNameToken,
 * and that outcome reaches the listener through OnDataSubmitCallback.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.account.stats.PassportLogHelper
import app.api.convert.toResponseResult
import app.log2.PassportLog
import app.tracking.EventLogBuilder
import com.alibaba.security.realidentity.RPResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SecurityService.startRealPersonByNative(
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    // The request DTO carries no fields; requestId rides in the wrapper and is passed again to the
    // verify and submit steps, so every step of one check shares the same id.
    val mtopApiRequestObject = MtopApiRequestObject(
        StartRealPersonReqDTO(),
        requestId
    )
    val startRealPersonRapi = securityRealPersonApiKtx
    // Suspends in the caller's context until the call returns; the result may be null, which is
    // handled first below.
    val result = startRealPersonRapi.startRealPerson(mtopApiRequestObject)
    // The dialog dismissal and all direct listener calls in this block run on the main thread; the
    // nested callbacks below call the listener from wherever they are invoked.
    withContext(Dispatchers.Main) {
        //dismiss dialog
        SecurityManager.getInstance().dismissDialog()
        // no result at all means the request did not reach the server
        if (result == null) {
            PassportLog.logDebug("startRealPerson is error response")
            val securityRespInfo = SecurityRespInfo.warp()
            securityRespInfo.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
            securityRespInfo.message = "连接失败，请检查设备网络情况。"
            listener.onFinish(false, securityRespInfo)
            EventLogBuilder.buildEvent("realman", "result", result = false, type = "startRealPersonByNative").commitToCustom()
            PassportLogHelper.reportDetailed("realperson_end", securityRespInfo.code,securityRespInfo.message,false,"1","1")
            // Leaves only the withContext block, but nothing follows it, so the function ends
            // here.
            return@withContext
        }

        // The converted value is used only to pick the branch; the fields below are still read
        // from the raw result.
        val responseResult = result.toResponseResult<ClientResultDTO<StartRealPersonRespDTO>>()

        val isServerSuccess = responseResult is ResponseResult.Success
        if (isServerSuccess) {
            // Unchecked cast; it is null when the response carried no body.
            val data = result.data as ClientResultDTO<StartRealPersonRespDTO>?
            if (result.isApiSuccess && data?.isSuccess == true) {
                val realPersonRespDTO = data.data
                // A success flag with no payload is reported as a service error instead of
                // starting verification.
                if (realPersonRespDTO == null) {
                    val securityRespInfo = SecurityRespInfo.warp()
                    securityRespInfo.code = "SECURITY_AUTH_ERROR"
                    securityRespInfo.message = "实人服务错误"
                    listener.onFinish(false, securityRespInfo)
                    PassportLog.logDebug("startRealPerson $result, data is null")
                    EventLogBuilder.buildEvent("realman", "result", result = false, type = "startRealPersonByNative").commitToCustom()
                    PassportLogHelper.reportBasic("realperson_end", securityRespInfo.code,securityRespInfo.message,false,"1")
                } else {
                    PassportLog.logDebug("startRealPerson newUser")
                    // realNameToken is kept for the submit step after a passing face check;
                    // authenticateToken is needed now.
                    val realNameToken = realPersonRespDTO.realNameToken
                    val authenticateToken = realPersonRespDTO.authenticateToken
                    this@startRealPersonByNative.startRealPersonVerify(requestId, authenticateToken,
                        object : IDataCallback<RPResult> {
                            // Forwards the verify step's own code unchanged and prefixes its
                            // message with the fixed text.
                            override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
                                val securityRespInfo = SecurityRespInfo.warp()
                                securityRespInfo.code = code
                                securityRespInfo.message = "实人认证失败 $errorMsg"
                                listener.onFinish(false, securityRespInfo)
                                EventLogBuilder.buildEvent("realman", "result", code = securityRespInfo.code, msg = securityRespInfo.message, result = false, type = "startRealPersonByNative").commitToCustom()
                                PassportLogHelper.reportDetailed("realperson_end",securityRespInfo.code,securityRespInfo.message,false,"1","1")
                            }

                            override fun onData(rpResult: RPResult?) {
                                // The constant is on the left, so a null rpResult simply falls to
                                // the else branch.
                                if (RPResult.AUDIT_PASS == rpResult) {
                                    this@startRealPersonByNative.submitRealPerson(
                                        requestId,
                                        realNameToken,
                                        OnDataSubmitCallback(listener)
                                    )
                                } else {
                                    val securityRespInfo =
                                        SecurityRespInfo.warp()
                                    securityRespInfo.code = "FAILURE"
                                    // A null rpResult gives an empty message, while the code is
                                    // still "FAILURE".
                                    securityRespInfo.message = rpResult?.message ?: ""
                                    listener.onFinish(false, securityRespInfo)
                                    EventLogBuilder.buildEvent("realman", "result", code = securityRespInfo.code, msg = securityRespInfo.message, result = false, type = "startRealPersonByNative").commitToCustom()
                                    PassportLogHelper.reportBasic("realperson_end",securityRespInfo.code,securityRespInfo.message,false,"1")
                                }
                            }
                        })
                }
            } else {
                val securityRespInfo = SecurityRespInfo.warp()
                // If the raw body exists, its code is used even when null, for example from a
                // failed cast. With no body at all, the code falls back to "SECURITY_AUTH_ERROR".
                val code = if (result.data != null) data?.code else "SECURITY_AUTH_ERROR"
                securityRespInfo.code = code
                securityRespInfo.message = "实人服务错误 ${data?.msg}"
                listener.onFinish(false, securityRespInfo)
                PassportLog.logDebug("startRealPerson $result, data is null")
                EventLogBuilder.buildEvent("realman", "result", code = securityRespInfo.code, msg = securityRespInfo.message, result = false, type = "startRealPersonByNative").commitToCustom()
                PassportLogHelper.reportDetailed("realperson_end",securityRespInfo.code,securityRespInfo.message,false,"1","1")
            }
        } else {
            // Not a server success. The message below combines retCode and retMsg with the body's
            // code and msg so the listener sees both layers.
            PassportLog.logDebug("startRealPerson is error response = $result")
            val securityRespInfo = SecurityRespInfo.warp()
            val data = result.data as ClientResultDTO<*>?
            securityRespInfo.code = if (result.data != null) data?.code else "SECURITY_AUTH_ERROR"
            securityRespInfo.message = "实人认证出错,errorCode:${result.retCode},errorMsg:${result.retMsg},code:${data?.code},msg:${data?.msg}}"
            listener.onFinish(false, securityRespInfo)
            EventLogBuilder.buildEvent("realman", "result", code = securityRespInfo.code, msg = securityRespInfo.message, result = false, type = "startRealPersonByNative").commitToCustom()
            PassportLogHelper.reportDetailed("realperson_end",securityRespInfo.code,securityRespInfo.message,false,"1","1")
        }
    }

}
