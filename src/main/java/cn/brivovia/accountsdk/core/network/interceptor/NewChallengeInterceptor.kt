/*
 * Handles a response whose code says a challenge is needed: it checks the payload, opens the
 * challenge URL in the shared webContainer dialog, and reports the result through one of two
 * callbacks. Any response that cannot be challenged goes to failure right away without opening a
 * page. webContainer must be set before calling, or every call fails.
 */
package cn.brivovia.accountsdk.core.network.interceptor

import android.os.Bundle
import app.dialog.WebDialogLauncher
import app.logging2.Logger
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.bean.AccountResponse
import cn.brivovia.accountsdk.core.network.bean.response.BaseUopResponseParam
import cn.brivovia.accountsdk.core.network.recheck.RecheckUtil
import app.api.response.MtopResult2

/**
 * <p>
 *     挑战拦截器，挑战结果成功后，将sequence通过{@param success} 函数型参数返回，
 *     将失败的信息统一通过{@param failure} 函数型参数返回。
 * </p>
 */
object NewChallengeInterceptor {
    private const val TAG = "NewChallengeInterceptor"

    /**
     * Key read from the dialog's JSON result; its value is the sequence handed to success.
     */
    val CHALLENGE_AUTH_CODE = "authCode"
    /**
     * Shared, mutable launcher; while it is null, intercept calls failure without opening
     * anything.
     */
    var webContainer: WebDialogLauncher? = null

    fun <T : BaseUopResponseParam> intercept(response: MtopResult2<AccountResponse<T>>,
                                             success: (sequence: String) -> Unit,
                                             failure: () -> Unit) {
        val data = response.data
        // Only the challenge code continues; null data or any other code goes straight to failure.
        if (data == null || data.code != AccountResponseCode.NEED_CHALLENT_CODE.name) {
            failure()
            return
        }
        val challengeParam = data.data
        val authUrl = challengeParam?.url
        if (authUrl.isNullOrEmpty()) {
            Logger.logWarn(TAG, "不带authUrl，不能挑战")
            failure()
            return
        }

        val url = RecheckUtil.appendRecheckParam(authUrl)
        Logger.logInfo(TAG, "打开一个WebView，加载挑战，等待挑战完成")
        val customOptions = Bundle()
        customOptions.putBoolean("show_top_bar", false)
        customOptions.putBoolean("cancelable", false)
        customOptions.putBoolean("close_by_back_key", true)
        // Checked after building the options, so a missing launcher still skips the dialog and
        // reports failure.
        if (webContainer == null) {
            failure()
            return
        }

        webContainer?.open(url, customOptions) { jsonObject ->
            Logger.logInfo(TAG, "挑战完成，页面关闭")
            if (jsonObject != null) {
                val sequence = jsonObject.optString(CHALLENGE_AUTH_CODE, "")
                val isSuccess = jsonObject.optBoolean("success", false)
                // Both flags must hold: {"success":true,"authCode":""} or a null result falls
                // through to failure.
                if (isSuccess && !sequence.isNullOrEmpty()) {
                    success(sequence)
                    return@open
                }
            }
            failure()
        }

    }

}
