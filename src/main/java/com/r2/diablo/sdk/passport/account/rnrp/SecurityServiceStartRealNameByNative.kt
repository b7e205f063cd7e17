/*
 * Asks the real-name API to start an application and ends each failure branch with one
 * listener.onFinish(false, ...) call. On success it opens an auth page, whose result makes that
 * call. The request runs in the caller's coroutine context, and all handling of the reply then
 * moves to the main dispatcher, where the SecurityManager dialog is dismissed first. Each of these
 * has its own error info: no response, a failed transport result, a failed API or client check,
 * and missing data. Each outcome also sends a "realname_end" detailed report. The returned Bundle
 * decides between success, failure and cancel.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import app.account.stats.PassportLogHelper
import app.api.convert.toResponseResult
import app.log2.PassportLog
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartApplyRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must be called from a coroutine. windowFeature is passed to the request DTO unchanged, and
 * requestId goes into the MtopApiRequestObject.
 */
suspend fun SecurityService.startRealNameByNative(
    windowFeature: Int,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    val requestDTO = StartApplyRealNameReqDTO()
    requestDTO.setWindowFeature(windowFeature)
    // The real-name way is always set to 1 here; callers cannot choose it.
    requestDTO.setRealNameWay(1)
    val requestObject = MtopApiRequestObject(requestDTO, requestId)
    // A null response is treated below as a network failure rather than thrown.
    val response = securityRealNameApi.startApplyRealName(requestObject)
    // The dialog dismissal, the listener callbacks and the routing all run on the main thread.
    withContext(Dispatchers.Main) {
        // Dismissed before any branch is chosen, so the dialog closes on every outcome.
        SecurityManager.getInstance().dismissDialog()
        if (response == null) {
            PassportLog.logDebug("startApplyRealName is error response")
            val errorInfo = SecurityRespInfo.warp()
            errorInfo.setCode("SECURITY_AUTH_NETWORK_EXCEPTION")
            errorInfo.setMessage("连接失败，请检查设备网络情况。")
            listener.onFinish(false, errorInfo)
            PassportLogHelper.reportDetailed(
                "realname_end",
                errorInfo.code,
                errorInfo.message,
                false,
                "1",
                "1"
            )
            // This leaves only the withContext block, but nothing follows it, so the function ends
            // here too.
            return@withContext
        }
        // Only the type of this result is tested; codes and messages are still read from response
        // itself.
        val mtopResponse = response.toResponseResult()
        // Success needs three checks to pass: the transport result, response.isApiSuccess, and the
        // ClientResultDTO's own isSuccess. Only then is data read.
        if (mtopResponse is ResponseResult.Success) {
            val clientDTO: ClientResultDTO<StartApplyRealNameRespDTO>? =
                response.data
            // If clientDTO is null or its isSuccess fails, control goes to the else branch, which
            // still reads clientDTO's code when clientDTO exists.
            if (response.isApiSuccess && clientDTO != null && clientDTO.isSuccess) {
                val data = clientDTO.data
                // Even after all three checks pass, a missing payload is reported as FAILURE.
                if (data == null) {
                    val errorInfo = SecurityRespInfo.warp()
                    errorInfo.setCode("FAILURE")
                    errorInfo.setMessage("实名服务错误")

                    listener.onFinish(false, errorInfo)
                    PassportLog.logDebug("startApplyRealName $response, data is null")

                    PassportLogHelper.reportDetailed(
                        "realname_end",
                        errorInfo.code,
                        errorInfo.message,
                        false,
                        "1",
                        "1"
                    )
                } else {
                    PassportLog.logDebug("startApplyRealName newUser")
                    // authUrl is both the route target and the "url" entry of the Bundle passed to
                    // that route.
                    val authUrl = data.authUrl
                    PassportEntry.routerUrl(
                        authUrl,
                        BundleBuilder().putString("url", authUrl).create(),
                        object : IResultListener.BundleResultListener {
                            override fun onResultCallback(result: Bundle?) {
                                // This is null only when the Bundle itself is null. A Bundle
                                // without a "result" key gives false from getBoolean, so it goes
                                // to the failure branch, not the cancel branch.
                                val retult = result?.getBoolean("result")
                                val data = result?.getString("data")
                                if (retult == true) {
                                    val errorInfo = SecurityRespInfo.warp()
                                    errorInfo.setCode("SUCCESS")
                                    // The Bundle's "data" string is passed through unchanged in
                                    // all three branches, null included.
                                    errorInfo.setData(data)
                                    listener.onFinish(true, errorInfo)
                                    // code and message are left to their defaults
                                    PassportLogHelper.reportDetailed(
                                        "realname_end",
                                        result = true,
                                        a1 = "1",
                                        a2 = "1"
                                    )
                                } else if (retult == false) {
                                    val errorInfo = SecurityRespInfo.warp()
                                    errorInfo.setCode("SECURITY_AUTH_ERROR")
                                    errorInfo.setMessage("实名认证失败")
                                    errorInfo.setData(data)
                                    listener.onFinish(false, errorInfo)
                                    PassportLogHelper.reportDetailed(
                                        "realname_end",
                                        "SECURITY_AUTH_ERROR",
                                        "实名认证失败",
                                        false,
                                        "1",
                                        "1"
                                    )
                                } else {
                                    // Reached only when the returned Bundle is null. The listener
                                    // gets SECURITY_AUTH_ERROR, while the report uses
                                    // SECURITY_AUTH_USER_CANCEL.
                                    val errorInfo = SecurityRespInfo.warp()
                                    errorInfo.setCode("SECURITY_AUTH_ERROR")
                                    errorInfo.setMessage("用户取消实名认证")
                                    errorInfo.setData(data)
                                    listener.onFinish(false, errorInfo)
                                    PassportLogHelper.reportDetailed(
                                        "realname_end",
                                        "SECURITY_AUTH_USER_CANCEL",
                                        "用户取消实名认证",
                                        false,
                                        "1",
                                        "1"
                                    )
                                }
                            }
                        })
                }
            } else {
                val errorInfo = SecurityRespInfo.warp()
                // The client's code is used whenever clientDTO exists, even when isApiSuccess was
                // the check that failed. When clientDTO is null, the message ends in the text
                // "null".
                errorInfo.setCode(if (clientDTO != null) clientDTO.code else "SECURITY_AUTH_ERROR")
                errorInfo.setMessage("实名服务错误 ${clientDTO?.msg}")
                listener.onFinish(false, errorInfo)
                PassportLog.logDebug("startApplyRealName $response, data is null")
                PassportLogHelper.reportDetailed(
                    "realname_end",
                    errorInfo.code,
                    errorInfo.message,
                    false,
                    "1",
                    "1"
                )
            }
        } else {
            // Reached when the converted result is not Success, so response.data may still be
            // present and supplies the code.
            PassportLog.logDebug("loginWithThirdParty is error response = $response")
            val errorInfo = SecurityRespInfo.warp()
            // SECURITY_AUTH_ERROR is used only when response.data is null.
            errorInfo.setCode(
                if (response.data != null) response.data?.code
                else "SECURITY_AUTH_ERROR"
            )
            // Joins the transport retCode and retMsg with the client's code and msg; any null part
            // prints as "null".
            errorInfo.setMessage(
                "实名认证出错,errorCode:${response.retCode}," +
                        "errorMsg:${response.retMsg}," +
                        "code:${response.data?.code}," +
                        "msg:${response.data?.msg}}"
            )
            listener.onFinish(false, errorInfo)

            PassportLogHelper.reportDetailed(
                "realname_end",
                errorInfo.code,
                errorInfo.message,
                false,
                "1",
                "1"
            )
        }
    }
}
