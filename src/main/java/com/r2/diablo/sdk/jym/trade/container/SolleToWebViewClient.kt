/*
 * Connects UC WebView page-load events to a SolleToWebViewClientCallback, and adds a 30-second
 * load timeout, an error page and launching of non-web URL schemes. onPageStarted records the URL
 * and start time and schedules timeOutRun on the main thread. onPageFinished and the error
 * callbacks cancel it through removeTimeOutMsg; if nothing cancels it, the callback receives a 408
 * failure. Main-frame network, HTTP and SSL errors go through handleError, which shows the error
 * page and then reports the failure. onDestroy cancels any pending timeout.
 */
package com.r2.diablo.sdk.jym.trade.container

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.RequiresApi
import ext.withJymTradePrefix
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.DiabloUCWebViewClient
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import log.Logger2
import util.thread.ThreadUtils2

class SolleToWebViewClient(context: Context?, val callback: SolleToWebViewClientCallback?) :
    DiabloUCWebViewClient(context) {

    /**
     * The URL of the page most recently started. The SSL error report and the timeout use it
     * instead of a URL carried by the error.
     */
    var mCurrentUrl: String? = null
    /**
     * The uptimeMillis value at page start, used only to log the load duration in onPageFinished.
     */
    private var startTime: Long = 0
    private var mLastErrorUrl: String? = ""
    /**
     * Runs 30000 ms after a page start unless a finish or error cancels it first, and then reports
     * code 408 for the current URL.
     */
    private val timeOutRun = Runnable {
        callback?.onWebViewClientPageFailed(mCurrentUrl, 408, "web_error_connect_server")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        startTime = SystemClock.uptimeMillis()
        mCurrentUrl = url
        ThreadUtils2.postDelayedToMain(30000,timeOutRun)
        // isReloadFlag is set once an error page has been shown, so the next load start clears the
        // recorded failing URL.
        if (isReloadFlag) {
            mLastErrorUrl = ""
        }
        callback?.onWebViewClientPageStart(url)
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Cancelling here means a page that finished is not also reported as timed out.
        removeTimeOutMsg(view)
        Logger2.log("BaseWebView: onPageFinished loading cost time:${SystemClock.uptimeMillis() - startTime}".withJymTradePrefix())

        callback?.onWebViewClientPageFinished(url)
    }

    /**
     * Set by showErrorPage only when the error page is not already visible.
     */
    private var isReloadFlag = false

    /**
     * The error page is scheduled first, then the callback is notified, and finally the failing
     * URL is recorded.
     */
    private fun handleError(view: WebView?, description: String?, errorCode: Int, failingUrl: String?) {
        showErrorPage(view, errorCode, description)
        callback?.onWebViewClientPageFailed(failingUrl, errorCode, description)
        mLastErrorUrl = failingUrl
    }

    /**
     * Tells the bridge source that loading completed with no error code, then cancels the timeout.
     * From onDestroy the view is null, so only the cancellation happens.
     */
    private fun removeTimeOutMsg(webView: WebView?) {
        if (webView is DiabloUCWebView) {
            webView.wvBridgeSource?.onPageLoadComplete(null)
        }
        ThreadUtils2.cancelOnMain(timeOutRun)
    }

    fun onDestroy() {
        removeTimeOutMsg(null)
    }

    override fun onReceivedError(
        webView: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        removeTimeOutMsg(webView)
        // On API 23 and above, the request-based overload below does the reporting, so this legacy
        // form only clears the timeout there.
        if (Build.VERSION.SDK_INT >= 23) return
        super.onReceivedError(webView, errorCode, description, failingUrl)

        Logger2.log("BaseWebView: onReceivedError，failingUrl：$failingUrl $description $errorCode".withJymTradePrefix())

        handleError(webView, description, errorCode, failingUrl)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Only main-frame requests with a URL are reported
        if (request == null || !request.isForMainFrame || TextUtils.isEmpty(request.url?.toString())) {
            return
        }
        // A null view is skipped, and a missing response gives code 0. For example, a main-frame
        // 404 becomes handleError(view, "web_error_server_error", 404, url).
        if (view != null) {
            handleError(
                view,
                "web_error_server_error",
                errorResponse?.statusCode ?: 0,
                request.url?.toString()
            )
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        // Cancelling the handler refuses the connection. The failure is reported with code -1, a
        // fixed description and the last started URL.
        handler?.cancel()
        handleError(view, "证书校验失败", -1, mCurrentUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return try {
            when {
                url?.startsWith("intent://") == true -> {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                    // Restrict the intent to browsable activities without an explicit target
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.component = null
                    intent.selector = null

                    val context = view?.context
                    // If the view, the context or the package manager is missing, resolveInfo
                    // stays null and nothing is launched.
                    val packageManager = if (view == null || context == null || context.packageManager == null) {
                        null
                    } else {
                        context.packageManager
                    }
                    val resolveInfo =
                        if (view == null || context == null || packageManager == null) {
                            null
                        } else {
                            packageManager.queryIntentActivities(intent, 0)
                        }
                    // Launches only when at least one activity resolves and startActivityIfNeeded
                    // actually starts one; otherwise default handling applies.
                    if ((resolveInfo?.size ?: 0) > 0) {
                        if ((context as Activity).startActivityIfNeeded(intent, -1)) {
                            return true
                        }
                    }
                    super.shouldOverrideUrlLoading(view, url)
                }
                // Matches a non-null URL that does not start with "http", such as "tel:123". The
                // URL is handed to the system as a view intent, and returning true stops the
                // WebView from loading it. A null URL falls to the else branch.
                url?.startsWith("http") == false -> {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    view?.context?.startActivity(intent)
                    true
                }
                else -> {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }
        } catch (e: Exception) {
            // Any exception, such as an unparseable intent URI or no activity for the view intent,
            // is logged and default handling is used instead.
            Logger2.logException(e)
            super.shouldOverrideUrlLoading(view, url)
        }
    }


    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)

        Logger2.log("BaseWebView: onReceivedError ${request?.isForMainFrame} ${error?.description} ${error?.errorCode}")

        // Errors on subresources are only logged. Main-frame errors are reported with the error's
        // code, or 0 when the error is absent.
        if (request?.isForMainFrame == true) {
            Logger2.log("BaseWebView: ${request?.url}".withJymTradePrefix())
            handleError(view, error?.description.toString(), error?.errorCode ?: 0, request?.url?.toString())
        }
    }

    /**
     * Acts only on a DiabloUCWebView: it passes the code and description to the bridge source and
     * loads the error page 200 ms later.
     */
    private fun showErrorPage(webView: WebView?, errorCode: Int?, description: String?) {
        if (null != webView && webView is DiabloUCWebView) {
            webView.wvBridgeSource?.onPageLoadComplete(errorCode?.toString(), description)
            webView.postDelayed(ErrorPageLoader(webView), 200)
            if (!webView.wvUIModel.isErrorShow) {
                isReloadFlag = true
            }
        }
    }

    /**
     * The cast relies on showErrorPage posting this only for a DiabloUCWebView.
     */
    class ErrorPageLoader(private val view: WebView) : Runnable {
        override fun run() {
            (view as DiabloUCWebView).wvUIModel.loadErrorPage()
        }
    }


}
