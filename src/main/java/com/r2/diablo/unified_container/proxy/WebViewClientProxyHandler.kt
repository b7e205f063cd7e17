/*
 * Invocation handler that sends each proxied call to a fixed WVUCWebViewClient and returns its
 * result unchanged. It then reports onPageStarted, onPageFinished and onReceivedError to a
 * WebLifecycleCallback. Exceptions thrown by the client are rethrown unwrapped before the callback
 * is reached.
 */
package com.r2.diablo.unified_container.proxy

import android.graphics.Bitmap
import android.taobao.windvane.extra.uc.WVUCWebViewClient

import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class WebViewClientProxyHandler(
    private val wvUcWebViewClient: WVUCWebViewClient,
    private val lifecycleCallback: WebLifecycleCallback
) : InvocationHandler {

    /**
     * These are matched against Method.name only, so every overload with these names enters the
     * branches below.
     */
    companion object {
        private const val ON_PAGE_STARTED = "onPageStarted"
        private const val ON_PAGE_FINISHED = "onPageFinished"
        private const val ON_RECEIVED_ERROR = "onReceivedError"
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        val result = try {
            // A no-argument call arrives with null args, which become an empty array for the
            // spread.
            method.invoke(wvUcWebViewClient, *(args ?: arrayOf()))
        } catch (e: InvocationTargetException) {
            // Rethrowing the cause lets callers see the client's own exception instead of the
            // reflection wrapper.
            throw e.targetException ?: e
        }

        when (method.name) {
            ON_PAGE_STARTED -> {
                if (args?.size == 3) {
                    // Each as? cast yields null on a type mismatch rather than throwing.
                    val view = args[0] as? WebView
                    val url = args[1] as? String
                    val favicon = args[2] as? Bitmap
                    lifecycleCallback.onPageStarted(view, url, favicon)
                } else {
                    // Any other argument count still reports the page start, with all values null.
                    lifecycleCallback.onPageStarted(null, null, null)
                }
            }

            ON_PAGE_FINISHED -> {
                if (args?.size == 2) {
                    val view = args[0] as? WebView
                    val url = args[1] as? String
                    lifecycleCallback.onPageFinished(view, url)
                } else {
                    lifecycleCallback.onPageFinished(null, null)
                }
            }

            ON_RECEIVED_ERROR -> {
                // The four-argument onReceivedError(view, code, description, url) fails this check
                // and is not reported.
                if (args?.size == 3) {
                    val view = args[0] as? WebView
                    val request = args[1] as? WebResourceRequest
                    val error = args[2] as? WebResourceError
                    lifecycleCallback.onReceivedError(view, request, error)
                }
            }
        }
        return result
    }
}
