/*
 * Requests a common authentication URL for an authenticate token and reports the outcome to an
 * OnSecurityStateChangeListener. startCommonVerify builds the request, awaits getCommonAuthUrl on
 * the caller's context, then switches to the main thread to dismiss the SecurityManager dialog and
 * pick a branch. A failed call or a missing URL finishes the listener with false right away.
 * Otherwise the URL is routed through PassportEntry, and the Bundle that route hands back decides
 * between success, failure and cancel. Each branch calls listener.onFinish and logs a "realman"
 * event plus an "auth_end" report tagged "3".
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetCommonAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder

suspend fun SecurityService.startCommonVerify(
    authenticateToken: String,
    windowFeature: Int,
    authWay: Int,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    // The token, window feature and auth way are copied as given into the request, with no checks
    // here.
    val getCommonAuthUrlReqDTO = GetCommonAuthUrlReqDTO().apply {
        setAuthToken(authenticateToken)
        setWindowFeature(windowFeature)
        setAuthWay(authWay)
    }
    val requestObject = MtopApiRequestObject(getCommonAuthUrlReqDTO, requestId)
    // The network call runs on whatever dispatcher called this suspend function, before the switch
    // to the main thread.
    val apiResult = authenticateApiKtx.getCommonAuthUrl(requestObject)
    withContext(Dispatchers.Main) {
        // The dialog is dismissed before any branch, so it closes whether the call failed or
        // succeeded.
        SecurityManager.getInstance().dismissDialog()
        val result = apiResult.data
        // This branch covers a transport failure, a missing body, or a body that reports failure.
        if (!apiResult.isApiSuccess || result == null || !result.isSuccess) {
            val resp = SecurityRespInfo.warp().apply {
                // The code comes from the response body when there is one, else the fixed network
                // code: with isApiSuccess false and data null, code is
                // "SECURITY_AUTH_NETWORK_EXCEPTION".
                code = if (apiResult.data != null) apiResult.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
                // The message joins retCode, retMsg and the body's code and msg; a missing body
                // prints "null" for the last two.
                message = ("获取通用核身服务出错,errorCode:" + apiResult.retCode + ",errorMsg:" + apiResult.retMsg + ",code:" + (if (apiResult.data != null) apiResult.data?.code else null) + ",msg:" + (if (apiResult.data != null) apiResult.data?.msg else null) + "}")
            }
            listener.onFinish(false, resp)
            EventLogBuilder.buildEvent("realman", "result", code = "FAILURE", msg = "获取通用核身失败服务出错", result = false, type = "startCommonVerify").commitToCustom()
            PassportLogHelper.reportBasic("auth_end", resp.code, resp.message, false, "3")

        } else {
            val authUrl = result.data?.authUrl
            if (authUrl != null) {
                // The URL is opened with an empty Bundle, and the verdict arrives later through
                // onResultCallback rather than as a return value.
                PassportEntry.routerUrl(authUrl, Bundle(), object :
                    IResultListener.BundleResultListener {
                    override fun onResultCallback(result: Bundle?) {
                        // Bundle.getBoolean gives false for a missing "result" key, so isSuccess
                        // is null only when the returned Bundle itself is null.
                        val isSuccess = result?.getBoolean("result")
                        val data = result?.getString("data")
                        if (isSuccess == true) {
                            val resp = SecurityRespInfo.warp().apply {
                                code = "SUCCESS"
                                setData(data)
                            }
                            listener.onFinish(true, resp)
                            EventLogBuilder.buildEvent("realman", "result", result = true, type = "startCommonVerify").commitToCustom()

                            PassportLogHelper.reportBasic("auth_end", result = true, a1 = "3")
                        } else if (isSuccess == false) {
                            val resp = SecurityRespInfo.warp().apply {
                                code = "FAILURE"
                                message = "通用核身失败"
                                setData(data)
                            }
                            listener.onFinish(false, resp)
                            EventLogBuilder.buildEvent("realman", "result", code = "SECURITY_AUTH_FAILED", msg = "通用核身失败", result = false, type = "startCommonVerify").commitToCustom()
                            PassportLogHelper.reportBasic("auth_end", "SECURITY_AUTH_FAILED", "通用核身失败", false, "3")
                        } else {
                            // This branch is reached only with a null Bundle, which is treated as
                            // a user cancel, so data is null too.
                            val resp = SecurityRespInfo.warp().apply {
                                code = "FAILURE"
                                message = "用户取消通用核身"
                                setData(data)
                            }
                            listener.onFinish(false, resp)
                            EventLogBuilder.buildEvent("realman", "result", code = "SECURITY_AUTH_USER_CANCEL", msg = "用户取消通用核身", result = false, type = "startCommonVerify").commitToCustom()
                            PassportLogHelper.reportBasic("auth_end", "SECURITY_AUTH_USER_CANCEL", "用户取消通用核身", false, "3")
                        }
                    }
                })

            } else {
                val resp = SecurityRespInfo.warp().apply {
                    // In this branch the response body is present, so the code comes from that
                    // body.
                    code = if (apiResult.data != null) apiResult.data?.code else "SECURITY_AUTH_ERROR"
                    message = ("获取通用核身服务出错,errorCode:" + apiResult.retCode + ",errorMsg:" + apiResult.retMsg + ",code:" + (if (apiResult.data != null) apiResult.data?.code else null) + ",msg:" + (if (apiResult.data != null) apiResult.data?.msg else null) + "}")
                }
                listener.onFinish(false, resp)
                EventLogBuilder.buildEvent("realman", "result", code = "FAILURE", msg = "获取通用核身失败服务出错", result = false, type = "startCommonVerify").commitToCustom()
                PassportLogHelper.reportBasic("auth_end", resp.code, resp.message, false, "3")
            }
        }
    }
}
