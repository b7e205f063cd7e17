/*
 * Acts as an InvocationHandler: each call on the proxy is replayed on webViewClient, and only
 * after it returns are start, finish and error events copied to lifecycleCallback. Events are
 * matched by method name and argument count. Arguments are cast with as?, so a mismatched type
 * becomes null rather than failing.
 */
package com.r2.diablo.sdk.passport.account_container.proxy

import android.graphics.Bitmap
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Forwards every call to the wrapped client, then reports page start, finish and
 * error events to the lifecycle callback.
 */
class WebLifecycleInvocationHandler(
    private val webViewClient: WVUCWebViewClient,
    private val lifecycleCallback: WebLifecycleCallback
) : InvocationHandler {

    /**
     * These are compared against Method.name only, so every overload sharing one of these names is
     * caught.
     */
    companion object {
        private const val METHOD_ON_PAGE_STARTED = "onPageStarted"
        private const val METHOD_ON_PAGE_FINISHED = "onPageFinished"
        private const val METHOD_ON_RECEIVED_ERROR = "onReceivedError"
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        val result = try {
            // A null args array, as reflection passes for no-argument methods, becomes an empty
            // spread.
            method.invoke(webViewClient, *args.orEmpty())
        } catch (e: InvocationTargetException) {
            // Unwraps the reflection wrapper so the caller sees the wrapped client's own
            // exception, and no lifecycle event is reported for that call.
            throw e.targetException ?: e
        }
        when (method.name) {
            METHOD_ON_PAGE_STARTED -> {
                // An onPageStarted with any other argument count still notifies, with all nulls,
                // so the start event is not dropped.
                if (args?.size == 3) {
                    lifecycleCallback.onPageStarted(
                        args[0] as? WebView,
                        args[1] as? String,
                        args[2] as? Bitmap
                    )
                } else {
                    lifecycleCallback.onPageStarted(null, null, null)
                }
            }

            METHOD_ON_PAGE_FINISHED -> {
                if (args?.size == 2) {
                    lifecycleCallback.onPageFinished(
                        args[0] as? WebView,
                        args[1] as? String
                    )
                } else {
                    lifecycleCallback.onPageFinished(null, null)
                }
            }

            METHOD_ON_RECEIVED_ERROR -> {
                // There is no else branch here, so the four-argument onReceivedError (view,
                // errorCode, description, failingUrl) is never reported.
                if (args?.size == 3) {
                    lifecycleCallback.onReceivedError(
                        args[0] as? WebView,
                        args[1] as? WebResourceRequest,
                        args[2] as? WebResourceError
                    )
                }
            }

            else -> {
                // ignored
            }
        }
        // Returns the wrapped client's value unchanged, null for void methods, so the proxy
        // answers as webViewClient did.
        return result
    }
}
