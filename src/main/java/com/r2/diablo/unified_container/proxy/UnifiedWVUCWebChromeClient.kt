/*
 * Relays the UC WebView's chrome callbacks both to the DiabloUCWebChromeClient base and to an
 * optional wrapped WVUCWebChromeClient, origin. Each void callback runs the base first and origin
 * second, with the same arguments. Each value-returning callback asks origin first and takes its
 * answer. It reaches the base only when origin is null or, for the nullable getters, when origin
 * returns null. So while origin is set the base's results never reach the WebView, though the
 * base's void callbacks still run.
 */
package com.r2.diablo.unified_container.proxy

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
 * 代理 WVUCWebChromeClient 作为 DiabloUCWebChromeClient。
 */
open class UnifiedWVUCWebChromeClient(private val origin: WVUCWebChromeClient?) :
    DiabloUCWebChromeClient() {

    /**
     * For example, an origin that returns no poster falls back to the base poster, and a null
     * origin does too.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        return origin?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return origin?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    /**
     * Base and origin receive the very same callback object, base first.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        super.getVisitedHistory(callback)
        origin?.getVisitedHistory(callback)
    }

    override fun onCloseWindow(webView: WebView?) {
        super.onCloseWindow(webView)
        origin?.onCloseWindow(webView)
    }

    /**
     * With origin set, its Boolean is returned and the base handler is not called at all.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return origin?.onConsoleMessage(consoleMessage)
            ?: super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(
        webView: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // When origin is set the base never sees the window request, so resultMsg is left to
        // origin.
        return origin?.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)
            ?: super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)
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
        // The origin parameter here is the requesting site's origin string and shadows the
        // property, hence this.origin.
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
        // Whichever side handles the alert owns result. With origin set the base does not run, so
        // only origin may confirm or cancel it.
        return origin?.onJsAlert(view, url, message, result)
            ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(
        webView: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return origin?.onJsBeforeUnload(webView, url, message, result)
            ?: super.onJsBeforeUnload(webView, url, message, result)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        return origin?.onJsConfirm(view, url, message, result)
            ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        webView: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        // Prompts follow the same rule: whenever origin exists, its handling of result replaces
        // the base's.
        return origin?.onJsPrompt(webView, url, message, defaultValue, result)
            ?: super.onJsPrompt(webView, url, message, defaultValue, result)
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        super.onPermissionRequest(request)
        origin?.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
        origin?.onPermissionRequestCanceled(request)
    }

    /**
     * Progress values reach the base before origin, as in every void callback of this class.
     */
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

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, isPrecomposed: Boolean) {
        super.onReceivedTouchIconUrl(view, url, isPrecomposed)
        origin?.onReceivedTouchIconUrl(view, url, isPrecomposed)
    }

    override fun onRequestFocus(webView: WebView?) {
        super.onRequestFocus(webView)
        origin?.onRequestFocus(webView)
    }

    override fun onShowCustomView(
        view: View?,
        callback: WebChromeClient.CustomViewCallback?
    ) {
        super.onShowCustomView(view, callback)
        // Both sides get the same view and CustomViewCallback, base first.
        origin?.onShowCustomView(view, callback)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        valueCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // The returned Boolean tells the WebView whether valueCallback will be answered. With
        // origin set, the base chooser is never opened.
        return origin?.onShowFileChooser(webView, valueCallback, fileChooserParams)
            ?: super.onShowFileChooser(webView, valueCallback, fileChooserParams)
    }

    @Deprecated("Deprecated in Java")
    override fun openFileChooser(valueCallback: ValueCallback<Uri>?) {
        super.openFileChooser(valueCallback)
        origin?.openFileChooser(valueCallback)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceId: String?) {
        super.onConsoleMessage(message, lineNumber, sourceId)
        origin?.onConsoleMessage(message, lineNumber, sourceId)
    }
}
