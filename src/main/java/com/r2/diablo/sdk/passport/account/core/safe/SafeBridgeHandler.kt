/*
 * Bridge handler registered under the name "safe" that exposes a single "verifyIdentity" method.
 * handleAsync copies the token, type, status and prompt fields from the page's JSON into a Bundle.
 * It passes that Bundle to the bridge source's onBridgeEvent, which is where
 * PassportSafeWebFragment picks it up. The callback argument is never invoked, so the page gets no
 * reply through it.
 */
package com.r2.diablo.sdk.passport.account.core.safe

import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler

/**
 * Description: 安全模块 bridge
 */
class SafeBridgeHandler : BasePassportBridgeHandler(
    BasePassportBridgeHandler.PassportBridgeHandlerBuilder().apply {
        handleName = HANDLER_NAME
        addMethod(VERIFY_IDENTITY)
    }
) {

    override fun handleAsync(
        webView: IWVWebView,
        webViewExtra: IWebViewExtra,
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?,
        callback: IPassportWebBridgeHandler.Callback?
    ) {
        // The call is dropped silently unless the method matches, params is non-null and a token
        // key exists. Type, status and prompt are optional.
        if (VERIFY_IDENTITY == method && params != null && params.containsKey(TOKEN)) {
            val bundle = Bundle()
            bundle.putString(TOKEN, params.getString(TOKEN))
            // Absent optional fields come back from fastjson's getString as null and are stored as
            // null strings.
            bundle.putString(TYPE, params.getString(TYPE))
            bundle.putString(STATUS, params.getString(STATUS))
            bundle.putString(PROMPT, params.getString(PROMPT))

            source.onBridgeEvent(VERIFY_IDENTITY, bundle, null)
        }
    }


    companion object {

        private const val HANDLER_NAME = "safe"

        private const val VERIFY_IDENTITY = "verifyIdentity"

        const val TOKEN = "token"
        const val TYPE = "type"
        const val STATUS = "status"
        const val PROMPT = "prompt"
        const val RESULT = "result"
        const val DATA = "data"
    }
}
