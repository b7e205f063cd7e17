/*
 * Shows a privacy protocol page in a bottom dialog that holds a WebView, a progress bar and a
 * state view. The Activity overload of showProtocol builds the view, sizes and shows the dialog,
 * sets the title and close button, then loads the URL; dismissing the dialog destroys the WebView.
 * During each load, the inner WebChromeClient and WebViewClient share flags that are reset at page
 * start. They decide at page finish whether the state view switches to content or to error.
 */
package com.r2.diablo.oneprivacy.protocol.impl

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.util.ProcessUtils
import com.r2.diablo.oneprivacy.impl.uikit.DiabloDialog
import com.r2.diablo.oneprivacy.impl.uikit.view.ITipsView
import com.r2.diablo.oneprivacy.impl.uikit.view.PrivacyStateView
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolDetail
import com.r2.diablo.oneprivacy.protocol.ProtocolInfo
import com.r2.diablo.oneprivacy.protocol.R

import app.device.ViewUtils
import log.Logger2

open class PrivacyProtocolDetail : IPrivacyProtocolDetail {
    private var mStateView: PrivacyStateView? = null

    open var tvTitle: TextView? = null

    var ivClose: View? = null

    var protocolInfo: ProtocolInfo? = null
    private var mProgressBar: ProgressBar? = null

    lateinit var mWebView: WebView
    private var mPageStarted = false
    private var mShownInTitleReceived = false
    private var mErrorCode: Int? = null
    private var mMainFameErrorMessage: String? = null
    private var mMainFameErrorCode: Int? = null

    open fun buildDetailView(context: Context): View {
        // On API 28+, a WebView in a process other than the main one needs its own data directory
        // suffix. The call throws IllegalStateException once WebView has been initialised in the
        // process, so it must come before any WebView is created.
        if (Build.VERSION.SDK_INT >= 28) {
            val process = ProcessUtils.getMyProcessName()
            if (context.packageName != process) {
                try {
                    WebView.setDataDirectorySuffix(process)
                } catch (e: IllegalStateException) {
                    // WebView is already initialised in this process; the suffix set earlier applies.
                }
            }
        }
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        mStateView = view.findViewById(R.id.stateView)
        mProgressBar = view.findViewById(R.id.progressBar)
        // mWebView is lateinit and is assigned here before initToolbar and initWebView run;
        // initWebView assigns it again from the same layout.
        mWebView = view.findViewById<WebView>(R.id.webview)!!
        initToolbar(context,view)
        initWebView(context,view)
        return view
    }

    open fun getLayoutId(): Int {
        return R.layout.privacy_dialog_protocol
    }

    open fun initToolbar(context: Context, contentView: View) {
        tvTitle = contentView.findViewById(R.id.tv_title)
        ivClose = contentView.findViewById(R.id.iv_close)
    }

    open fun initWebView(context: Context,contentView: View) {
        mWebView = contentView.findViewById<WebView>(R.id.webview)!!
        // Reads mWebView.settings, so mWebView must already be assigned at this point.
        initWebViewSettings(context)
        mWebView.setBackgroundColor(0)
        mWebView.webChromeClient = ProgressChromeClient()
        mWebView.webViewClient = ProtocolWebViewClient()
    }

    /**
     * 初始化并设置 WebSettings。
     */
    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebViewSettings(context: Context) {
        val settings: WebSettings = mWebView.settings
        val oldUA: String = settings.getUserAgentString()
        // Appends app name and version to the default agent: for example "Mozilla/5.0 (...)"
        // becomes "Mozilla/5.0 (...) MyApp/android/1.2.0".
        val ua: String = "%s %s/android/%s".format(oldUA,DiablobaseApp.getInstance().getOptions().getAppName(),DiablobaseApp.getInstance().getOptions().getAppVersion())
        settings.setUserAgentString(ua)
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setBuiltInZoomControls(false)
        settings.setSupportZoom(false)
        settings.setAppCacheEnabled(false)
        settings.setJavaScriptEnabled(true)
        settings.setAllowContentAccess(false)
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setDisplayZoomControls(false)

    }

    fun onDestroy() {
        // Called from the dialog's dismiss listener; the WebView must not be used after this.
        mWebView.destroy()
    }

    open fun setCloseClickListener(clickListener: View.OnClickListener) {
        ivClose?.setOnClickListener(clickListener)
    }

    open fun setTitle(title: String) {
        tvTitle?.apply {
            // Only fills an empty title, so the protocol name set before loading keeps later page
            // titles from replacing it. A page title appears only when that name is empty.
            if (TextUtils.isEmpty(text)) {
                this.text = title
            }
        }
    }

    fun showContentState() {
        mStateView?.setViewState(0)
    }

    fun showErrorState() {
        if (mStateView != null) {
            mStateView?.setViewState(1)
            // Reads the child at the same index that was just selected, then attaches a retry
            // action to it.
            val stateErrorView = mStateView?.getStateViewAt(1)
            if (stateErrorView is ITipsView) {
                // Retry reloads the stored protocolInfo through the one-argument showProtocol; if
                // nothing was stored, the button does nothing.
                stateErrorView.setRetryButton(R.string.privacy_retry_again) { view -> protocolInfo?.let { showProtocol(it) } }
            } else stateErrorView?.setOnClickListener {protocolInfo?.let { it1 -> showProtocol(it1) }}
        }
    }

    fun showLoadingState() {
        mStateView?.setViewState(3)
    }

    /**
     * 展示Protocol
     */
    fun showProtocol(protocolInfo: ProtocolInfo) {
        // Stored first so that a retry from the error state can reload the same info even when
        // this attempt fails.
        this.protocolInfo = protocolInfo
        val url: String? = protocolInfo.url
        // A null or empty URL never reaches the WebView and goes straight to the error state.
        if (TextUtils.isEmpty(url)) {
            Logger2.logError("WebView >> url is empty")
            showErrorState()
            return
        }

        var uri: Uri
        try {
            uri = Uri.parse(url)
        } catch (e: Exception) {
            Logger2.logError("WebView >> Fail to parse url: %s", url)
            // Selects the state directly instead of calling showErrorState, so no retry action is
            // attached, and it throws if the state view was never found.
            mStateView!!.setViewState(1)
            return
        }
        // Rebuilds the parsed Uri into a string before loading it into the existing WebView.
        mWebView.loadUrl(uri.buildUpon().build().toString())
    }

    override fun showProtocol(activity: Activity?, protocolInfo: ProtocolInfo) {
        // Returns without showing anything for a null or finishing activity.
        if(activity == null || activity.isFinishing){
            return;
        }
        // buildDetailView must run before any later call here, because it assigns mWebView and the
        // toolbar views.
        val diabloDialog = DiabloDialog.Builder(activity)
                .setView(buildDetailView(activity))
                .create()
        diabloDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val screenHeight: Int = ViewUtils.getScreenHeight(activity)
        val attributes = diabloDialog.window?.attributes
        attributes?.apply {
            this.width = WindowManager.LayoutParams.MATCH_PARENT
            // The dialog is full width and takes 80% of the screen height: a 2000 px screen gives
            // 1600 px.
            this.height = (screenHeight * 0.8f).toInt()
        }
        diabloDialog.window?.attributes = attributes
        diabloDialog.showBottom()
        diabloDialog.setOnDismissListener{ onDestroy() }
        // The name is set before loading so the empty-title check in setTitle keeps it; a null
        // name throws here.
        setTitle(protocolInfo.name!!)
        setCloseClickListener(CloseClickListener(diabloDialog))
        showProtocol(protocolInfo)
    }

    /**
     * 加载进度监听类
     */
    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Every reported value up to 100 shows the bar; only onPageFinished hides it again.
            if (newProgress <= 100) {
                mProgressBar?.visibility = View.VISIBLE
                mProgressBar?.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Titles that arrive outside an onPageStarted/onPageFinished window are ignored.
            if (!mPageStarted) {
                return
            }
            setTitle(title)
            showContentState()
            // With this flag set, onPageFinished shows content even when errors were recorded
            // during the load.
            mShownInTitleReceived = true
        }
    }

    open inner class ProtocolWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            Logger2.logDebug("WebView >> onPageFinished: $url")
            mPageStarted = false
            // Chooses the final state. If a title arrived, content is shown; otherwise any
            // recorded error shows the error state, else content. For example, a main page
            // answering 404 with no title sets mErrorCode to 404 and ends in the error state.
            if(!mShownInTitleReceived) {
                if (mErrorCode != null) {
                    showErrorState()
                } else {
                    showContentState()
                }
            } else showContentState();
            mProgressBar?.visibility = View.GONE
        }

        /**
         * Resets all per-load flags and error fields, so results from a previous load never affect
         * this one.
         */
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger2.logDebug("WebView >> onPageStarted: $url")
            showLoadingState()
            mPageStarted = true
            mShownInTitleReceived = false
            mErrorCode = null
            mMainFameErrorCode = null
            mMainFameErrorMessage = null
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            // mErrorCode is set for any failing resource, subresources included, while the
            // main-frame fields are filled only for the page itself.
            val errorCode: Int = error.getErrorCode()
            var errStr = errorCode.toString() + " " + error.getDescription()
            errStr += " " + request.getUrl()
            if (request.isForMainFrame) {
                mMainFameErrorCode = errorCode
                mMainFameErrorMessage = error.getDescription()?.toString()
            }
            Logger2.logDebug("WebView >> WebViewClient >> onReceivedError: %s" + errStr)
            mErrorCode = errorCode
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            val errorCode: Int = errorResponse.getStatusCode()
            var errStr = errorCode.toString() + " " + errorResponse.getReasonPhrase()
            errStr += " " + request.getUrl()
            if (request.isForMainFrame) {
                mMainFameErrorCode = errorCode
                mMainFameErrorMessage = errorResponse.getReasonPhrase()
            }
            Logger2.logDebug("WebView >> WebViewClient >> onReceivedHttpError: %s", errStr)
            mErrorCode = errorCode
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling on every SSL error means a page with a certificate problem is never
            // shown.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            Logger2.logDebug("WebView >> overrideUrl: %s", url)
            // Returning true for an empty URL stops the WebView from loading it; any other URL
            // returns false and loads in this same WebView.
            return TextUtils.isEmpty(url)
        }

        /**
         * Older callback without a request object: the main frame is recognised by comparing the
         * failing URL with the WebView's current URL.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            var errStr = "$errorCode $description $failingUrl"
            Logger2.logDebug("WebView >> WebViewClient >> onReceivedError: $errStr")
            mErrorCode = errorCode
            if (failingUrl == view.getUrl()) {
                mMainFameErrorCode = errorCode
                mMainFameErrorMessage = description
            }
        }
    }

}
