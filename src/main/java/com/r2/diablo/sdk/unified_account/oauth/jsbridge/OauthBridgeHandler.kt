/*
 * Serves the web bridge named oauth. A page call to thirdPartyBind opens OauthFragment with a
 * binding-type bundle for the requested platform. The fragment's result bundle is turned into a
 * JSON object and sent back through the bridge callback. PassportOauthImp.initialize registers an
 * instance of this handler.
 */
package com.r2.diablo.sdk.unified_account.oauth.jsbridge

import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import app.log2.PassportLog
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.oauth.common.BundleKey
import com.r2.diablo.sdk.unified_account.oauth.common.OauthActionType
import com.r2.diablo.sdk.unified_account.oauth.ui.OauthFragment

/**
 * The builder registers the handler name and its single method name, and handleAsync dispatches on
 * that name.
 */
class OauthBridgeHandler constructor() : BasePassportBridgeHandler(BasePassportBridgeHandler.PassportBridgeHandlerBuilder().apply {
    setHandleName(HANDLER_NAME)
    addMethod("thirdPartyBind")
}) {

    companion object {

        private const val HANDLER_NAME = "oauth"
    }

    override fun handleAsync(
        webView: IWVWebView,
        webViewExtra: IWebViewExtra,
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IPassportWebBridgeHandler.Callback?
    ) {
        PassportLog.logDebug("BasePassportBridgeHandler", "execute() called with: action = [${method}], params = [${args?.toJSONString() ?: ""}], callback = [$callback]")
        // For any method other than thirdPartyBind, the callback is never invoked.
        when(method) {
            "thirdPartyBind" -> {
                goToThirdPartyBind(args, callback)
            }
            else -> {
                // 未定义的action
            }
        }
    }

    private fun goToThirdPartyBind(args: JSONObject?, callback: IPassportWebBridgeHandler.Callback?) {
        // The same resultObject is filled later inside the result listener, once the fragment
        // returns.
        val resultObject = JSONObject()
        // A missing args or platform key skips navigation. A present key whose value is null still
        // navigates, with a null platform. Unlike login, no DATA sub-bundle is sent.
        if (args != null && args.containsKey("platform")) {
            val platform: String? = args.getString("platform")
            val bundle = Bundle().apply {
                putInt(BundleKey.TYPE, OauthActionType.ACTION_BINDING)
                putString(BundleKey.PLATFORM, platform)
            }
            PassportEntry.navigation(OauthFragment::class.java, bundle, object : IResultListener.BundleResultListener {
                override fun onResultCallback(bundle: Bundle?) {
                    // A null result bundle counts as failure with empty code and message, so the
                    // callback still fires, unlike thirdPartyLogin, which stays silent.
                    val oauthStatus = bundle?.getBoolean("oauth_status", false) ?: false
                    var errorCode = bundle?.getString("error_code", "") ?: ""
                    var errorMsg = bundle?.getString("error_msg", "") ?: ""
                    // Here result is a boolean, and code and msg are added only on failure; for
                    // example, a failed bind yields result false plus the code and msg strings.
                    resultObject.put("result", oauthStatus)
                    if(!oauthStatus) {
                        resultObject.run {
                            put("code", errorCode)
                            put("msg", errorMsg)
                        }
                    }
                    callback?.onHandlerCallback(oauthStatus, errorMsg, resultObject)
                }
            })
        } else {
            // On this path result is the string "false", not a boolean, and the message is fixed
            // text.
            resultObject.put("result", "false")
            callback?.onHandlerCallback(false, "platformType is error", resultObject)
        }
    }
}
