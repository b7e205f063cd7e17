package com.r2.diablo.sdk.passport.account_container.proxy

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import com.r2.diablo.base.webview.DiabloUCWebChromeClient
import com.uc.webview.export.GeolocationPermissions
import com.uc.webview.export.JsPromptResult
import com.uc.webview.export.JsResult
import com.uc.webview.export.PermissionRequest
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView

/**
 * Wraps an optional WindVane client. Calls that return a value take the wrapped client's answer
 * and fall back to this class only without one. Notification calls run both clients, this class
 * first.
 */
open class UnifiedWVUCWebChromeClient(private val origin: WVUCWebChromeClient?) : DiabloUCWebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap? {
        // Falls back to super both when origin is null and when it returns no poster.
        return origin?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return origin?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    override fun getVisitedHistory(p0: ValueCallback<Array<String>>?) {
        super.getVisitedHistory(p0)
        origin?.getVisitedHistory(p0)
    }

    override fun onCloseWindow(p0: WebView?) {
        super.onCloseWindow(p0)
        origin?.onCloseWindow(p0)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // With origin set, its answer is final and super never sees the message.
        return origin?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(
        p0: WebView?,
        p1: Boolean,
        p2: Boolean,
        p3: Message?
    ): Boolean {
        return origin?.onCreateWindow(p0, p1, p2, p3) ?: super.onCreateWindow(p0, p1, p2, p3)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt()
        origin?.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        // The parameter origin shadows the property, so this.origin is needed to reach the wrapped
        // client. Plain origin here is the String argument.
        this.origin?.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        origin?.onHideCustomView()
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // If origin is set, it alone handles the dialog. Super is skipped even when origin returns
        // false.
        return origin?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(
        p0: WebView?,
        p1: String?,
        p2: String?,
        p3: JsResult?
    ): Boolean {
        return origin?.onJsBeforeUnload(p0, p1, p2, p3) ?: super.onJsBeforeUnload(p0, p1, p2, p3)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return origin?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        return origin?.onJsPrompt(webView, url, message, defaultValue, result) ?: super.onJsPrompt(webView, url, message, defaultValue, result)
    }

    override fun onPermissionRequest(p0: PermissionRequest?) {
        super.onPermissionRequest(p0)
        origin?.onPermissionRequest(p0)
    }

    override fun onPermissionRequestCanceled(p0: PermissionRequest?) {
        super.onPermissionRequestCanceled(p0)
        origin?.onPermissionRequestCanceled(p0)
    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
        super.onProgressChanged(view, progress)
        origin?.onProgressChanged(view, progress)
    }

    override fun onReceivedIcon(view: WebView?, bitmap: Bitmap?) {
        super.onReceivedIcon(view, bitmap)
        origin?.onReceivedIcon(view, bitmap)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        origin?.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(
        view: WebView?,
        p1: String?,
        p2: Boolean
    ) {
        super.onReceivedTouchIconUrl(view, p1, p2)
        origin?.onReceivedTouchIconUrl(view, p1, p2)
    }

    override fun onRequestFocus(p0: WebView?) {
        super.onRequestFocus(p0)
        origin?.onRequestFocus(p0)
    }

    override fun onShowCustomView(
        p0: View?,
        p1: WebChromeClient.CustomViewCallback?
    ) {
        super.onShowCustomView(p0, p1)
        origin?.onShowCustomView(p0, p1)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // When origin is set, its result decides and super is never offered the callback.
        return origin?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    @Deprecated("Deprecated in Java")
    override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
        super.openFileChooser(valueCallback)
        // Super runs first, then origin, and both receive the same callback object.
        origin?.openFileChooser(valueCallback)
    }

    @Deprecated("Deprecated in Java")
    override fun onConsoleMessage(p0: String?, p1: Int, p2: String?) {
        super.onConsoleMessage(p0, p1, p2)
        origin?.onConsoleMessage(p0, p1, p2)
    }
}
