/*
 * Runs an Alipay OAuth sign-in: it fetches auth info from the backend inside a background
 * coroutine, passes it to the Alipay SDK's AuthTask, and reports the outcome to the caller's
 * listener on the main thread. The listener gets one of three calls: onInitFail when the auth info
 * is missing, onSuccess with a map holding the auth code, or onFail with an error code. Each
 * outcome except a failed backend response is also sent as a tracking event through bizLog.
 */
package com.r2.diablo.sdk.unified_account.oauth.alipay

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alipay.sdk.app.AuthTask
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.oauth.BaseOauthServiceProvider
import com.r2.diablo.sdk.unified_account.oauth.repository.OauthRepository
import app.passport.result.isResultSuccess
import app.log2.PassportLog
import app.tracking.EventLogBuilder
import alipay.AuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AliPayOauthServiceProviderImpl : BaseOauthServiceProvider() {

    private val oauthRepository by lazy { OauthRepository() }

    companion object {

        private const val TAG = "AliPayOauth"

    }

    /**
     * Commits an "empower" tracking event tagged with type alipay. The error_code and error_msg
     * entries are added only when result is false.
     */
    private fun bizLog(spmb: String, result: Boolean, code: String = "", msg: String = "") {
        EventLogBuilder.buildEvent(
                spmb, "trip_panel", "empower",
                result = result
        ).add(mutableMapOf<String, String>().apply {
            this["type"] = "alipay"
            if (!result) {
                this["error_code"] = code
                this["error_msg"] = msg
            }
        }).commitToCustom()
    }

    // Dumps every key/value pair of the bundle, one per line
    private fun Bundle.toDetailString(): String {
        val sb = StringBuilder()
        for (key in keySet()) {
            sb.append(key)
            sb.append("=>")
            sb.append(get(key))
            sb.append("\n")
        }
        return sb.toString()
    }

    override fun auth(activity: Activity, oauthSite: String,
                      params: Map<String, String>,
                      listener: PassportOauthInterface.OauthListener?,
                      spmb: String) {
        super.auth(activity, oauthSite, params, listener, spmb)
        // The backend request and the AuthTask call run off the main thread. Every listener
        // callback is switched back to Dispatchers.Main.
        GlobalScope.launch {
            val response = oauthRepository.getThirdPartyAuthInfo(PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY.platform)
            PassportLog.logDebug("onResponse ${response?.response?.toString()}")
            // These fallbacks apply when the response or its data is null, so onInitFail always
            // receives a non-null code and message.
            val code = response?.data?.code ?: "NONE_DATA_ERROR"
            val msg = response?.data?.msg ?: "接口返回数据为空"

            // Both the outer data and its nested data must be present. Otherwise the flow goes to
            // onInitFail in the else branch, and no bizLog event is sent.
            if (response.isResultSuccess() && response?.data != null && response.data?.data != null) {
                val authInfoDTO = response.data!!.data!!
                if (authInfoDTO.authInfo.isNullOrEmpty()) {
                    bizLog(spmb, false, code, msg)
                    withContext(Dispatchers.Main) {
                        listener?.onInitFail(code, msg)
                    }
                    return@launch
                }
                val authTask = AuthTask(activity)
                // authV2 blocks until the Alipay flow returns, which is why it runs inside the
                // coroutine instead of on the main thread.
                val resultMap = authTask.authV2(authInfoDTO.authInfo, true)
                val authResult = AuthResult(resultMap, true)

                val resultStatus = authResult.resultStatus
                val resultCode = authResult.resultCode

                // Both checks must pass. A status of "9000" paired with any result code other than
                // "200" still ends in onFail.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    val aliPayMap = HashMap<String, String>()
                    val authCode = authResult.authCode
                    // The listener receives only this single entry, keyed "authCode".
                    aliPayMap["authCode"] = authCode

                    bizLog(spmb, true)

                    withContext(Dispatchers.Main) {
                        listener?.onSuccess(oauthSite, aliPayMap)
                    }
                } else {
                    // Status "6001" maps to ALIPAY_AUTH_USER_CANCEL. Every other failing status
                    // maps to ALIPAY_PULL_ERROR, including "9000" with a non-200 result code.
                    val eCode = if (authResult.resultStatus == "6001") "ALIPAY_AUTH_USER_CANCEL"
                    else "ALIPAY_PULL_ERROR"

                    bizLog(spmb, false, eCode,
                            "支付宝授权失败：${authResult.resultStatus}")

                    withContext(Dispatchers.Main) {
                        listener?.onFail(oauthSite,
                                eCode,
                                "支付宝授权失败：${authResult.resultStatus}")
                    }
                }
                return@launch
            } else {
                withContext(Dispatchers.Main) {
                    listener?.onInitFail(code, msg)
                }
            }
        }
    }
}
