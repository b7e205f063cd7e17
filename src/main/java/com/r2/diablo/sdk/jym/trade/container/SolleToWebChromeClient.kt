/*
 * Manages UC WebView page events: it hides the loading view once progress passes 80, shows an
 * error page when the page title matches known error texts, and sends file chooser requests to the
 * facade's picture adapter. The picture selection uses maxSelectCount and maxSize, and the chosen
 * URIs go back through the WebView's callback.
 */
package com.r2.diablo.sdk.jym.trade.container

import android.net.Uri
import android.webkit.ValueCallback
import com.r2.diablo.base.webview.DiabloUCWebChromeClient
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.api.PictureSelectCallback
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.WebView

class SolleToWebChromeClient : DiabloUCWebChromeClient() {
    /**
     * 可上传文件数量
     */
    var maxSelectCount = 1

    /**
     * 单个可上传文件大小
     */
    var maxSize: Int? = 0

    override fun onProgressChanged(webView: WebView?, progress: Int) {
        super.onProgressChanged(webView, progress)
        // Hide the loading view once the page is mostly loaded
        if (progress > 80 && webView is DiabloUCWebView) {
            webView.wvUIModel.hideLoadingView()
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Each check is a case-sensitive substring match, so a title such as "Page not found" also
        // loads the error page.
        if (title!!.contains("无法访问此网站") || title.contains("找不到网页") || title.contains("网页无法打开") || title.contains(
                "not found"
            )
            || title.contains("抱歉，出错了")
        ) {
            // 出现404
            (view as? DiabloUCWebView)?.wvUIModel?.loadErrorPage()
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Both limits are read when the chooser opens, so they must be set before the page
        // requests files.
        SolleToFacade.getPictureAdapter().selectPictures(maxSelectCount,maxSize, object :
            PictureSelectCallback {
            override fun onSelect(paths: List<Uri>?) {
                // A null list is passed on to the WebView as null.
                filePathCallback?.onReceiveValue(paths?.toTypedArray())
            }
        })
        // Returning true tells the WebView the request is handled, so filePathCallback is answered
        // later from onSelect.
        return true
    }
}
