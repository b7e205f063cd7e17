/*
 * Wraps an optional WVUCWebViewClient in a DiabloUCWebViewClient built from context, so page
 * loading, error and input callbacks reach both. Hooks that return nothing go to the base class
 * first and then to origin. Hooks that return a value ask origin and fall back to the base only if
 * origin is null or returns null. As a result, any existing origin alone decides URL overriding,
 * key overriding and render process loss. With origin null, each override reduces to its super
 * call.
 */
package com.r2.diablo.sdk.passport.account_container.proxy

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
 * context is passed only to the base constructor and is not kept as a field here.
 */
open class UnifiedWVUCWebViewClient(context: Context, private val origin: WVUCWebViewClient?) :
    DiabloUCWebViewClient(context) {
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        origin?.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun getMetaObject(data: String?): JSONObject {
        // A null JSONObject from origin falls through to the base implementation, as does a
        // missing origin.
        return origin?.getMetaObject(data) ?: super.getMetaObject(data)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        super.onFormResubmission(view, dontResend, resend)
        origin?.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        origin?.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Because the base runs first, by the time origin sees onPageFinished the base class has
        // already handled the same page.
        origin?.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        origin?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        origin?.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
        origin?.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    @RequiresApi(23)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        origin?.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        super.onReceivedLoginRequest(view, realm, account, args)
        origin?.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        origin?.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Origin alone decides whether the renderer loss counts as handled; the base
        // implementation runs only without an origin.
        return origin?.onRenderProcessGone(view, detail) ?: super.onRenderProcessGone(view, detail)
    }

    @Deprecated("Deprecated in Java")
    override fun onRestoreSnapshotFileCompleted() {
        super.onRestoreSnapshotFileCompleted()
        origin?.onRestoreSnapshotFileCompleted()
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        origin?.onScaleChanged(view, oldScale, newScale)
    }

    @Deprecated("Deprecated in Java")
    override fun onUnhandledInputEvent(view: WebView?, event: InputEvent?) {
        super.onUnhandledInputEvent(view, event)
        origin?.onUnhandledInputEvent(view, event)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        super.onUnhandledKeyEvent(view, event)
        origin?.onUnhandledKeyEvent(view, event)
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        // Origin's answer, true or false, is final when origin exists, so the base key handling is
        // consulted only without one.
        return origin?.shouldOverrideKeyEvent(view, event) ?: super.shouldOverrideKeyEvent(view, event)
    }

    /**
     * Origin decides navigation whenever it is present; super is asked only when there is no
     * origin.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return origin?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * The deprecated String-URL overload follows the same rule, and each overload is forwarded to
     * its own counterpart on origin.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return origin?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(
            view,
            url
        )
    }

    /**
     * This deprecated error-code form is forwarded separately from the request-based
     * onReceivedError above; both reach the base and then origin.
     */
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        origin?.onReceivedError(view, errorCode, description, failingUrl)
    }

}
