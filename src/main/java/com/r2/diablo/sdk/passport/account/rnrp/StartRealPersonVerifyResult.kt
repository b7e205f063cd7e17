/*
 * Turns the response of a face-verify token request into one callback outcome. If both the API and
 * business flags succeed and a croToken is present, it starts RPVerify with the service's context,
 * and the RPEventListener passes the audit result to callback.onData. In every other case it calls
 * callback.onError and reports a "client_error" event.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.account.stats.PassportLogHelper
import app.api.response.MtopResult2
import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

internal inline fun SecurityService.startRealPersonVerifyResult(
        callback: IDataCallback<RPResult>,
        result: MtopResult2<*>
    ) {
        // Unchecked cast; null when the response carried no body.
        val data = result.data as ClientResultDTO<FastRealPersonVerifyTokenRespDTO>?
        if (result.isApiSuccess && data?.isSuccess == true) {
            val croToken = data.data?.croToken
            // A successful response without croToken is treated as an error, using the body's own
            // code.
            if (croToken != null) {
                RPVerify.start(context, croToken,
                    object : RPEventListener() {
                        override fun onFinish(audit: RPResult, rpDetail: RPDetail) {
                            callback.onData(audit)
                        }
                    })
            } else {
                val code = data.code
                val errorMsg: String =
                    "读取扫脸服务失败，" + data.msg
                callback.onError(code, errorMsg)
                // The report substitutes the fallback code when the code is null, but the callback
                // above received the raw, possibly null, code.
                PassportLogHelper.reportBasic("client_error", code ?: "SECURITY_AUTH_ERROR",errorMsg,false,"getFastRealPersonVerifyToken")
            }
        } else {
            // With no raw body the code falls back to "SECURITY_AUTH_ERROR"; otherwise the body's
            // code is used even if null.
            val code = if (result.data != null) data?.code else "SECURITY_AUTH_ERROR"
            val errorMsg =
                "接口调用失败，errorCode:${result.errorCode},errorMsg:${result.retMsg}}} code: ${data?.msg}"
            callback.onError(code, errorMsg)
            PassportLogHelper.reportBasic("client_error", code ?: "SECURITY_AUTH_ERROR",errorMsg,false,"getFastRealPersonVerifyToken")
        }
    }
