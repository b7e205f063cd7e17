/*
 * Relays the UC WebView's page-loading callbacks both to the DiabloUCWebViewClient base, built
 * from the given Context, and to an optional wrapped WVUCWebViewClient, origin. Void callbacks
 * call the base and then origin with identical arguments. Callbacks that return a value take
 * origin's answer. They fall back to the base only when origin is null, or, for getMetaObject,
 * when origin returns null. So decisions such as URL overriding, key handling and render-process
 * recovery belong to origin whenever it is set.
 */
package com.r2.diablo.unified_container.proxy

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.view.InputEvent
import android.view.KeyEvent

import androidx.annotation.RequiresApi

import com.r2.diablo.base.webview.DiabloUCWebViewClient
import com.uc.webview.export.HttpAuthHandler
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.RenderProcessGoneDetail

import org.json.JSONObject

/**
 * 代理 WVUCWebViewClient 作为 DiabloUCWebViewClient。
 */
open class UnifiedWVUCWebViewClient(context: Context, private val origin: WVUCWebViewClient?) :
    DiabloUCWebViewClient(context) {
    /**
     * History updates reach the base before origin, as do all void callbacks in this class.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        origin?.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * The declared non-null JSONObject comes from origin if it yields one; otherwise the base
     * builds it from the same data.
     */
    override fun getMetaObject(data: String?): JSONObject {
        return origin?.getMetaObject(data) ?: super.getMetaObject(data)
    }

    override fun onFormResubmission(
        webView: WebView?,
        dontResend: Message?,
        resend: Message?
    ) {
        // Both sides receive the same dontResend and resend messages, base first.
        super.onFormResubmission(webView, dontResend, resend)
        origin?.onFormResubmission(webView, dontResend, resend)
    }

    override fun onLoadResource(webView: WebView?, url: String?) {
        super.onLoadResource(webView, url)
        origin?.onLoadResource(webView, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The base sees the finished page first, then origin.
        super.onPageFinished(view, url)
        origin?.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        origin?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(
        webView: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(webView, request, error)
        origin?.onReceivedError(webView, request, error)
    }

    override fun onReceivedHttpAuthRequest(
        webView: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(webView, handler, host, realm)
        origin?.onReceivedHttpAuthRequest(webView, handler, host, realm)
    }

    /**
     * The annotation marks this for API 23 and above, so lint flags direct calls from code built
     * for older levels.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        webView: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(webView, request, errorResponse)
        origin?.onReceivedHttpError(webView, request, errorResponse)
    }

    override fun onReceivedLoginRequest(
        webView: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        // Login request data reaches both sides unchanged, base first.
        super.onReceivedLoginRequest(webView, realm, account, args)
        origin?.onReceivedLoginRequest(webView, realm, account, args)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        super.onReceivedSslError(view, handler, error)
        origin?.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // With origin set, only its Boolean says whether the render-process loss was handled; the
        // base is consulted only when there is no origin.
        return origin?.onRenderProcessGone(view, detail) ?: super.onRenderProcessGone(view, detail)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onRestoreSnapshotFileCompleted() {
        // This deprecated snapshot hook is still forwarded to both sides in order.
        super.onRestoreSnapshotFileCompleted()
        origin?.onRestoreSnapshotFileCompleted()
    }

    override fun onScaleChanged(webView: WebView?, oldScale: Float, newScale: Float) {
        // Old and new scale are passed through untouched to both handlers.
        super.onScaleChanged(webView, oldScale, newScale)
        origin?.onScaleChanged(webView, oldScale, newScale)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onUnhandledInputEvent(webView: WebView?, event: InputEvent?) {
        super.onUnhandledInputEvent(webView, event)
        origin?.onUnhandledInputEvent(webView, event)
    }

    override fun onUnhandledKeyEvent(webView: WebView?, event: KeyEvent?) {
        super.onUnhandledKeyEvent(webView, event)
        origin?.onUnhandledKeyEvent(webView, event)
    }

    override fun shouldOverrideKeyEvent(webView: WebView?, event: KeyEvent?): Boolean {
        // When origin is set, it alone decides whether the WebView leaves this key event to the
        // app.
        return origin?.shouldOverrideKeyEvent(webView, event)
            ?: super.shouldOverrideKeyEvent(webView, event)
    }

    override fun shouldOverrideUrlLoading(
        webView: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // The URL override decision belongs to origin whenever origin exists, and the base's
        // routing is skipped in that case.
        return origin?.shouldOverrideUrlLoading(webView, request)
            ?: super.shouldOverrideUrlLoading(webView, request)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return origin?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(
            view,
            url
        )
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // This deprecated error-code overload runs on both sides, like the request-based
        // onReceivedError.
        super.onReceivedError(view, errorCode, description, failingUrl)
        origin?.onReceivedError(view, errorCode, description, failingUrl)
    }
}
