/*
 * Adapts an optional WVUCWebChromeClient so it can be installed wherever a DiabloUCWebChromeClient
 * is expected. Callbacks that return a value ask origin first and use the base class only when
 * origin is null or yields null, so an existing origin replaces the base answer entirely.
 * Callbacks that return nothing run the base class first and then origin, so both see every event
 * and the base side effects always come first. With origin null, each override reduces to its
 * super call.
 */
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
 * origin may be null; every override reaches it through a safe call, so no callback needs a
 * non-null client.
 */
open class UnifiedWVUCWebChromeClient(private val origin: WVUCWebChromeClient?) : DiabloUCWebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap? {
        // Falls back to super both when there is no origin and when origin returns no poster, so
        // an origin without a poster still gets the base one.
        return origin?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return origin?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        super.getVisitedHistory(callback)
        origin?.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        origin?.onCloseWindow(window)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // When origin exists, its Boolean decides the result and the base onConsoleMessage never
        // runs; super answers only when there is no origin.
        return origin?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        return origin?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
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
        // this.origin is required because the parameter named origin, a String, shadows the
        // wrapped client inside this method.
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
        // Whatever origin returns, true or false, is passed back as is and the base alert handling
        // is skipped; the confirm, prompt and beforeunload hooks follow the same rule.
        return origin?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return origin?.onJsBeforeUnload(view, url, message, result) ?: super.onJsBeforeUnload(view, url, message, result)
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

    override fun onPermissionRequest(request: PermissionRequest?) {
        super.onPermissionRequest(request)
        origin?.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
        origin?.onPermissionRequestCanceled(request)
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
        url: String?,
        precomposed: Boolean
    ) {
        super.onReceivedTouchIconUrl(view, url, precomposed)
        origin?.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView?) {
        super.onRequestFocus(view)
        origin?.onRequestFocus(view)
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        super.onShowCustomView(view, callback)
        origin?.onShowCustomView(view, callback)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // As with the JS dialog hooks, origin owns the file chooser when present, so
        // filePathCallback reaches the base class only when there is no origin.
        return origin?.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    @Deprecated("Deprecated in Java")
    override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
        // This deprecated single-callback chooser goes to both sides, base first, unlike
        // onShowFileChooser, where only one side receives the callback.
        super.openFileChooser(valueCallback)
        origin?.openFileChooser(valueCallback)
    }

    @Deprecated("Deprecated in Java")
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        // This deprecated overload returns nothing, so unlike the ConsoleMessage form above it
        // always reaches the base and then origin.
        super.onConsoleMessage(message, lineNumber, sourceID)
        origin?.onConsoleMessage(message, lineNumber, sourceID)
    }
}
