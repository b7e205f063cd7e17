/*
 * Listener for page start, page finish and resource errors. WebViewClientProxyHandler calls it
 * after the wrapped WVUCWebViewClient has handled each such call.
 */
package com.r2.diablo.unified_container.proxy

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
