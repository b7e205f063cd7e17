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
 * Same delegation as the chrome client. Value-returning calls prefer the wrapped client and use
 * super only without it. Event calls run super, then the wrapped client.
 */
open class UnifiedWVUCWebViewClient(context: Context, private val origin: WVUCWebViewClient?) :
    DiabloUCWebViewClient(context) {
    override fun doUpdateVisitedHistory(p0: WebView?, p1: String?, p2: Boolean) {
        super.doUpdateVisitedHistory(p0, p1, p2)
        origin?.doUpdateVisitedHistory(p0, p1, p2)
    }

    override fun getMetaObject(data: String?): JSONObject {
        // Super's meta object is used when origin is null or returns null.
        return origin?.getMetaObject(data) ?: super.getMetaObject(data)
    }

    override fun onFormResubmission(p0: WebView?, p1: Message?, p2: Message?) {
        super.onFormResubmission(p0, p1, p2)
        origin?.onFormResubmission(p0, p1, p2)
    }

    override fun onLoadResource(p0: WebView?, p1: String?) {
        super.onLoadResource(p0, p1)
        origin?.onLoadResource(p0, p1)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        origin?.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        origin?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(p0: WebView?, p1: WebResourceRequest?, p2: WebResourceError?) {
        super.onReceivedError(p0, p1, p2)
        origin?.onReceivedError(p0, p1, p2)
    }

    override fun onReceivedHttpAuthRequest(
        p0: WebView?,
        p1: HttpAuthHandler?,
        p2: String?,
        p3: String?
    ) {
        super.onReceivedHttpAuthRequest(p0, p1, p2, p3)
        origin?.onReceivedHttpAuthRequest(p0, p1, p2, p3)
    }

    @RequiresApi(23)
    override fun onReceivedHttpError(
        p0: WebView?,
        p1: WebResourceRequest?,
        p2: WebResourceResponse?
    ) {
        super.onReceivedHttpError(p0, p1, p2)
        origin?.onReceivedHttpError(p0, p1, p2)
    }

    override fun onReceivedLoginRequest(p0: WebView?, p1: String?, p2: String?, p3: String?) {
        super.onReceivedLoginRequest(p0, p1, p2, p3)
        origin?.onReceivedLoginRequest(p0, p1, p2, p3)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        origin?.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // When origin is set, its return value alone says whether the lost render process was
        // handled. Super is not called.
        return origin?.onRenderProcessGone(view, detail) ?: super.onRenderProcessGone(view, detail)
    }

    @Deprecated("Deprecated in Java")
    override fun onRestoreSnapshotFileCompleted() {
        super.onRestoreSnapshotFileCompleted()
        origin?.onRestoreSnapshotFileCompleted()
    }

    override fun onScaleChanged(p0: WebView?, p1: Float, p2: Float) {
        super.onScaleChanged(p0, p1, p2)
        origin?.onScaleChanged(p0, p1, p2)
    }

    @Deprecated("Deprecated in Java")
    override fun onUnhandledInputEvent(p0: WebView?, p1: InputEvent?) {
        super.onUnhandledInputEvent(p0, p1)
        origin?.onUnhandledInputEvent(p0, p1)
    }

    override fun onUnhandledKeyEvent(p0: WebView?, p1: KeyEvent?) {
        super.onUnhandledKeyEvent(p0, p1)
        origin?.onUnhandledKeyEvent(p0, p1)
    }

    override fun shouldOverrideKeyEvent(p0: WebView?, p1: KeyEvent?): Boolean {
        return origin?.shouldOverrideKeyEvent(p0, p1) ?: super.shouldOverrideKeyEvent(p0, p1)
    }

    override fun shouldOverrideUrlLoading(p0: WebView?, p1: WebResourceRequest?): Boolean {
        // With origin set, only it decides whether the load is intercepted. Super's handling is
        // bypassed even when origin returns false.
        return origin?.shouldOverrideUrlLoading(p0, p1) ?: super.shouldOverrideUrlLoading(p0, p1)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The deprecated string form follows the same rule as the request form above.
        return origin?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(
            view,
            url
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // The four-argument error callback is forwarded to both clients, separately from the
        // request-based overload above.
        super.onReceivedError(view, errorCode, description, failingUrl)
        origin?.onReceivedError(view, errorCode, description, failingUrl)
    }

}
