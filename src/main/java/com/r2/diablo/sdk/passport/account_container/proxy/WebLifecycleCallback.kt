/*
 * Declares the page start, finish and resource error events that WebLifecycleInvocationHandler
 * reports after the wrapped client has run; any argument may arrive null.
 */
package com.r2.diablo.sdk.passport.account_container.proxy

import android.graphics.Bitmap
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView

interface WebLifecycleCallback {
    fun onPageStarted(webViewParam: WebView?, urlParam: String?, favIconParam: Bitmap?)

    fun onPageFinished(webViewParam: WebView?, urlParam: String?)

    fun onReceivedError(
        webViewParam: WebView?,
        webResourceRequestParam: WebResourceRequest?,
        webResourceErrorParam: WebResourceError?
    )
}
