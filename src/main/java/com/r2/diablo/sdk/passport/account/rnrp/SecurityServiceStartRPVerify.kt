/*
 * Runs fast real-person verification. startRPVerify requests a croToken for an authenticate token,
 * then on the main thread hands the response to startRPVerifyResult. That function dismisses the
 * SecurityManager dialog and finishes the listener with false when the call fails or returns no
 * croToken. Otherwise it starts RPVerify with the token and maps its RPResult onto the listener.
 * Outcomes report "auth_end" tagged "2" and a "realman" event, and the face flow adds "face_start"
 * and "face_end" reports.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import app.log2.PassportLog
import app.api.response.MtopResult2
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import app.account.stats.PassportLogHelper
import app.tracking.EventLogBuilder
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Called from startRPVerify on the main thread; it uses the SecurityService context to start the
 * face check.
 */
fun SecurityService.startRPVerifyResult(resp: MtopResult2<ClientResultDTO<FastRealPersonVerifyTokenRespDTO>>, listener: OnSecurityStateChangeListener) {
    SecurityManager.getInstance().dismissDialog()
    val result = resp.data
    // A transport failure, a missing body or a body that reports failure all end here without
    // starting RPVerify.
    if (!resp.isApiSuccess || result == null || !result.isSuccess) {
        // Inside this initializer resp still names the MtopResult2 parameter, so resp.data and
        // resp.errorCode read the response; after it, resp is the new SecurityRespInfo.
        val resp = SecurityRespInfo.warp().apply {
            code =
                if (resp.data != null) resp.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            // This message uses errorCode and retMsg plus the body's code and msg, which print
            // "null" when the body is missing.
            message =
                ("接口调用失败，errorCode:" + resp.errorCode + ",errorMsg:" + resp.retMsg +
                     " code:" + (if (resp.data != null) resp.data?.code else null) +
                        ",errorMsg:" + (if (resp.data != null) resp.data?.msg else null) + "}")
        }
        listener.onFinish(false, resp)
        // The listener is told first, then the report and the event reuse the code and message
        // just built.
        PassportLogHelper.reportBasic("auth_end", resp.code, resp.message, false, "2")
        EventLogBuilder.buildEvent(
            "realman",
            "result",
            code = resp.code,
            msg = resp.message,
            result = false,
            type = "startRPVerify"
        ).commitToCustom()
    } else {
        val croToken = result.data?.croToken
        if (croToken != null) {
            // "face_start" is reported before RPVerify.start, so it is logged even if the face
            // check never returns.
            PassportLogHelper.reportBasic("face_start", result = true)
            RPVerify.start(context, croToken, object : RPEventListener() {
                override fun onFinish(audit: RPResult, rpDetail: RPDetail) {
                    val resp = SecurityRespInfo.warp()
                    PassportLog.logDebug("RN-Sdk", "code:" + audit.code + " message:" + audit.message)
                    // Only AUDIT_PASS counts as success; every other RPResult finishes the
                    // listener with false.
                    if (RPResult.AUDIT_PASS == audit) {
                        // Prefixing an empty string turns audit.code into a String, since
                        // resp.code holds text.
                        resp.code = "" + audit.code
                        resp.setMessage(audit.message)
                        listener.onFinish(true, resp)

                        PassportLogHelper.reportBasic("auth_end", result = true, a1 = "2")
                        PassportLogHelper.reportBasic("face_end", result = true)
                        EventLogBuilder.buildEvent("realman", "result", result = true, type = "startRPVerify").commitToCustom()
                    } else {
                        resp.code = "" + audit.code
                        resp.setMessage(audit.message)
                        listener.onFinish(false, resp)
                        // Failure reports log under the fixed SECURITY_AUTH_FAILED code and keep
                        // the SDK's code and message inside the text, for example
                        // "errorCode:<code>,errorMsg:<message>".
                        PassportLogHelper.reportBasic("auth_end", "SECURITY_AUTH_FAILED", "errorCode:" + resp.code + ",errorMsg:" + resp.message, false, "2")
                        PassportLogHelper.reportBasic("face_end", "SECURITY_AUTH_FAILED",
                            "errorCode:" + resp.code + ",errorMsg:" + resp.message, false)
                        EventLogBuilder.buildEvent(
                            "realman",
                            "result",
                            code = "SECURITY_AUTH_FAILED",
                            msg = "errorCode:" + resp.code + ",errorMsg:" + resp.message,
                            result = false,
                            type = "startRPVerify"
                        ).commitToCustom()
                    }
                }
            })
        } else {
            // Here resp again means the response, and its body is present, so the code comes from
            // that body.
            val resp = SecurityRespInfo.warp().apply {
                code =
                    if (resp.data != null) resp.data?.code else "SECURITY_AUTH_ERROR"
                // Unlike the failure branch above, this message carries only retCode and retMsg.
                message =
                    "获取快捷实人核身服务出错,errorCode:" + resp.retCode + ",errorMsg:" + resp.retMsg + "}"
            }
            listener.onFinish(false, resp)
            PassportLogHelper.reportBasic("auth_end", resp.code, resp.message, false, "2")
            EventLogBuilder.buildEvent(
                "realman",
                "result",
                code = resp.code,
                msg = resp.message,
                result = false,
                type = "startRPVerify"
            ).commitToCustom()
        }
    }
}

/**
 * Fetches the fast real-person verify token on the caller's context, then switches to the main
 * thread so startRPVerifyResult and the listener run there.
 */
suspend fun SecurityService.startRPVerify(
    authenticateToken: String,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    // The configured logLevel from SecurityManager is passed as the cro strategy, next to the
    // authenticate token.
    val requestDTO = GetFastRealPersonVerifyTokenReqDTO().apply {
        setToken(authenticateToken)
        setCroStrategy(SecurityManager.getInstance().config.logLevel)
    }
    val apiRequestObject = MtopApiRequestObject(requestDTO, requestId)
    val result = authenticateApiKtx.getFastRealPersonVerifyToken(apiRequestObject)
    withContext(Dispatchers.Main) {
        startRPVerifyResult(result, listener)
    }
}
