/*
 * Requests a mobile authentication URL for SMS verification, then on the main thread dismisses the
 * security dialog and either routes to that URL or reports an error. The routed page returns a
 * Bundle whose "result" boolean selects success, failure or cancel, and whose "data" string is
 * passed back as the token. Each branch that ends the flow calls listener.onFinish, then commits a
 * "realman" event and an "auth_end" basic report.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder

internal suspend fun SecurityService.startSmsVerifyRequest(
    authenticateToken: String,
    windowFeature: Int,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    // 初始化请求参数
    val reqDTO = GetMobileAuthUrlReqDTO().apply {
        this.token = authenticateToken
        this.windowFeature = windowFeature
    }
    // 组装请求参数，并做MTOP API请求
    val mtopApiRequestObject = MtopApiRequestObject(reqDTO, requestId)
    // The request runs in the caller's coroutine context; only the handling below moves to the
    // main thread, where the dialog and routing work happens.
    val resp = authenticateApiKtx.getMobileAuthUrl(mtopApiRequestObject)
    withContext(Dispatchers.Main) {
        // Runs before any branch, so the dialog closes on success, on error and on network failure
        // alike.
        SecurityManager.getInstance().dismissDialog()
        // Both the transport flag isApiSuccess and the business flag data.isSuccess must hold; a
        // null data counts as failure.
        if (resp.isApiSuccess && resp.data?.isSuccess == true) {
            // A null payload gives a null authUrl and leads to the error branch; a payload of
            // another type would throw at this cast.
            val authUrl = (resp.data?.data as GetMobileAuthUrlRespDTO?)?.authUrl
            if (authUrl != null) {
                PassportEntry.routerUrl(
                    authUrl,
                    Bundle(),
                    object : IResultListener.BundleResultListener {
                        override fun onResultCallback(result: Bundle?) {
                            // Three-state result: true or false when the Bundle holds "result",
                            // null when the Bundle is null or lacks the key. For example, a page
                            // that closes without setting "result" gives null and falls into the
                            // cancel branch.
                            val pass = result?.takeIf { it.containsKey("result") }?.getBoolean("result")
                            // Read whatever the outcome and may be null; all three branches
                            // forward it as data.
                            val token = result?.getString("data")
                            // The listener is notified before the event and report are logged.
                            if (pass == true) {
                                val data = SecurityRespInfo.warp().apply {
                                    code = "SUCCESS"
                                    this.data = token
                                }
                                listener.onFinish(true, data)
                                EventLogBuilder.buildEvent(
                                    "realman",
                                    "result",
                                    result = true,
                                    type = "startSmsVerify"
                                ).commitToCustom()

                                PassportLogHelper.reportBasic(
                                    "auth_end",
                                    result = true,
                                    a1 = "1"
                                )
                            } else if (pass == false) {
                                val data = SecurityRespInfo.warp().apply {
                                    code = "SECURITY_AUTH_ERROR"
                                    message = "核身失败"
                                    this.data = token
                                }
                                listener.onFinish(false, data)
                                EventLogBuilder.buildEvent(
                                    "realman",
                                    "result",
                                    code = "SECURITY_AUTH_ERROR",
                                    msg = "短信核身失败",
                                    result = false,
                                    type = "startSmsVerify"
                                ).commitToCustom()
                                PassportLogHelper.reportBasic(
                                    "auth_end",
                                    "SECURITY_AUTH_ERROR",
                                    "短信核身失败",
                                    false,
                                    "1"
                                )
                            } else {
                                // The listener gets code SECURITY_AUTH_ERROR here, the same as on
                                // failure, with the cancel text as message; only the logs use
                                // SECURITY_AUTH_USER_CANCEL.
                                val data = SecurityRespInfo.warp().apply {
                                    code = "SECURITY_AUTH_ERROR"
                                    message = "用户取消短信核身"
                                    this.data = token
                                }
                                listener.onFinish(false, data)
                                EventLogBuilder.buildEvent(
                                    "realman",
                                    "result",
                                    code = "SECURITY_AUTH_USER_CANCEL",
                                    msg = "用户取消短信核身",
                                    result = false,
                                    type = "startSmsVerify"
                                ).commitToCustom()

                                PassportLogHelper.reportBasic(
                                    "auth_end",
                                    "SECURITY_AUTH_USER_CANCEL",
                                    "用户取消短信核身",
                                    false,
                                    "1"
                                )
                            }
                        }
                    }
                )
            } else {
                // Reached when the call succeeded but gave no authUrl. Getting here needs
                // data.isSuccess == true, so resp.data is non-null and code comes from the
                // server's data.code; the SECURITY_AUTH_ERROR fallback applies only when data is
                // null.
                val data = SecurityRespInfo.warp().apply {
                    code =
                        if (resp.data != null) resp.data?.code else "SECURITY_AUTH_ERROR"

                    // Puts retCode, retMsg, data.code and data.msg into one string, so the cause
                    // can be read from the listener's message.
                    message = "获取短信核身服务出错," +
                        "errorCode:${resp.retCode}," +
                        "errorMsg:${resp.retMsg}," +
                        "code:${resp.data?.code}," +
                        "msg:${resp.data?.msg}}"
                }

                listener.onFinish(false, data)

                EventLogBuilder.buildEvent(
                    "realman",
                    "result",
                    code = data.code,
                    msg = "获取短信核身服务出错",
                    result = false,
                    type = "startSmsVerify"
                ).commitToCustom()
                // The report carries the full message built above, while the event log uses only
                // the short fixed text.
                PassportLogHelper.reportBasic(
                    "auth_end",
                    data.code,
                    data.message,
                    false,
                    "1"
                )
            }
        } else {
            // Reached when the API call failed or data.isSuccess is not true. Code is
            // SECURITY_AUTH_NETWORK_EXCEPTION only when resp.data is null; otherwise it is the
            // server's data.code, which may itself be null.
            val data = SecurityRespInfo.warp().apply {
                code =
                    if (resp.data != null) resp.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"

                message = "获取实人核身服务出错," +
                    "errorCode:${resp.retCode}," +
                    "errorMsg:${resp.retMsg}," +
                    "code:${resp.data?.code}," +
                    "msg:${resp.data?.msg}}"
            }

            listener.onFinish(false, data)

            EventLogBuilder.buildEvent(
                "realman",
                "result",
                code = data.code,
                msg = "获取实人核身服务出错",
                result = false,
                type = "startSmsVerify"
            ).commitToCustom()
            // As in the branch above, the report gets the detailed message and the event gets the
            // fixed summary.
            PassportLogHelper.reportBasic(
                "auth_end",
                data.code,
                data.message,
                false,
                "1"
            )
        }
    }
}
