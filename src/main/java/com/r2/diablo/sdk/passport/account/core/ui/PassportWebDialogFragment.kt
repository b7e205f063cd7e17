/*
 * Shows a passport web page in a full-screen dialog fragment that serves as an IContainer.
 * getWebView builds one DiabloUCWebView on first use, configures it through init and registers the
 * fragment as its bridge source. onCreateView sets cookies for the "url" argument, puts the view
 * under a status-bar spacer and loads the URL with the mtop headers. Bridge events named
 * verifySuccess and verifyFailed become fragment results. setupArgment must run before
 * onCreateView, and setContainerPageListener before close.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.util.TaoLog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.sdk.environment.SdkEnvironment
import bundle.BundleBuilder
import app.ui.layout.getStatusBarHeight
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.R
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebDialogFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView
import org.json.JSONObject

open class PassportWebDialogFragment : BaseWebDialogFragment(), IContainer {
    private val TAG = "PassportWebDialogFragment"
    /**
     * Set by onCreateView and loadUri; refresh and getActualUri reuse it.
     */
    private var mUrl: String = ""
    private var mInterceptorBack: Boolean = false
    /**
     * lateinit, so close throws UninitializedPropertyAccessException if no listener was set first.
     */
    private lateinit var mIContainerPageListener: IContainerPageListener

    /**
     * Runs at the start of onCreateView, so the cookies are in place before the first load.
     */
    private fun initCookie() {
        val url = bundleArguments.getString("url", "")
        PassportCookieUtil.setPassportCookie(url)
    }

    /**
     * The base close runs first, and only then is the listener told.
     */
    override fun close() {
        super.close()
        mIContainerPageListener.notifyClose()
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
        mIContainerPageListener = listener
    }

    override fun fireEvent(event: String, data: JSONObject?) {
        // Kotlin's toString on a null JSONObject? gives the text "null", so a null data still
        // fires the event with that string.
        webView.fireEvent(event, data.toString())
    }

    override fun preloadUri(uri: Uri) {
    }

    override fun destroy() {
    }

    override fun getActualUri(): Uri? {
        return Uri.parse(mUrl)
    }

    override fun getCoreView(): View? {
        return getWebView()
    }

    override fun getSourceType(): String {
        return "passport_web_diaglog"
    }

    override fun getSourceView(): View {
        return getWebView()
    }

    override fun goBack() {
        super.goBack()
    }

    /**
     * Called once, from getWebView, when the view is first created.
     */
    fun init(wvucWebView: WVUCWebView) {
        wvucWebView.setVerticalScrollbarOverlay(true)
        val settings = wvucWebView.getSettings()
        settings.setSupportMultipleWindows(false)
        settings.setJavaScriptEnabled(true)
        settings.setSavePassword(false)
        settings.setJavaScriptCanOpenWindowsAutomatically(false)
        settings.setDomStorageEnabled(true)
        // Mode 0 is Context.MODE_PRIVATE, so the app-cache directory is private to the app.
        val appCacheDir = wvucWebView.getContext().getDir("cache", 0)
        settings.setAppCachePath(appCacheDir.getPath())
        settings.setAllowFileAccess(true)
        settings.setAppCacheEnabled(true)
        settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings.setBuiltInZoomControls(false)
        // Appends to the existing agent string rather than replacing it, so pages see the base
        // agent plus the SDK marker.
        settings.setUserAgentString(settings.getUserAgentString() + " passportAccountSdk/1.0.1-04171131")
        val dataProvider = SdkEnvironment.getDataProvider()
        // Content debugging follows the data provider's debug flag.
        WebView.setWebContentsDebuggingEnabled(dataProvider.getDebugAble())
    }

    override fun interceptBack(inteceptorBack: Boolean) {
        mInterceptorBack = inteceptorBack
    }

    override fun loadUri(uri: Uri) {
        // Stored before loading so that refresh and getActualUri use this URI.
        mUrl = uri.toString()
        webView.loadUrl(mUrl, PassportAbility.getInstance().mtopHeaders)
    }

    override fun onBackPress(): Boolean {
        return super.onBackPressed()
    }

    override fun onBridgeCallback(name: String?, data: Any?) {
    }

    /**
     * Only two method names are handled; any other name, a null name or an unmatched argument type
     * sets no result. For example, verifySuccess with a Bundle holding token "abc" yields a result
     * of {token: "abc"}. verifySuccess with the String "x" yields {data: "x", result: true}, and
     * verifyFailed with "x" yields {result: false, data: "x"}.
     */
    override fun onBridgeEvent(methodName: String?, args: Any?, keepAlive: Any?) {
        methodName?.let {
            when (it) {
                "verifySuccess" -> {
                    if (args is Bundle) {
                        val result = args.getString("token", "")
                        setResult(BundleBuilder()
                                .putString("token", result).create())
                    } else if (args is String) {
                        setResult(BundleBuilder()
                                .putString("data", args)
                                .putBoolean("result", true).create())
                    }
                }
                "verifyFailed" -> {
                    if (args is String) {
                        setResult(BundleBuilder()
                                .putBoolean("result", false)
                                .putString("data", args).create())
                    }
                }

            }
        }
    }

    override fun onContainerBackground() {

    }

    override fun onContainerForeground() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL; the theme makes the dialog full screen.
        setStyle(0, R.style.PassportFullScreenDialog)
    }

    /**
     * The order matters: cookies are set, then the shared web view is created or reused and
     * attached. The status-bar spacer is sized, and only then is the URL loaded.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initCookie()
        webView = getWebView()
        val rootView = inflater.inflate(R.layout.fragment_passport_web, container, false)
        val webContainer = rootView.findViewById<FrameLayout>(R.id.webContainer)
        webContainer.addView(webView)
        val statusBarView = rootView.findViewById<View>(R.id.statusBarView)
        statusBarView.setVisible()
        val layoutParams = statusBarView.layoutParams
        // Without a context the spacer height falls back to 0.
        layoutParams.height = context?.getStatusBarHeight() ?: 0
        statusBarView.requestLayout()
        // Reread from the arguments, so any URL that loadUri stored earlier is replaced here.
        mUrl = bundleArguments.getString("url", "")

        val headers = PassportAbility.getInstance().mtopHeaders
        if (mUrl != null && mWebView != null) {
            mWebView!!.loadUrl(mUrl,headers)
        } else {
            TaoLog.d(TAG, "urls is null")
        }
        return rootView
    }

    override fun refresh() {
        // Reads the headers again, so header changes since the first load apply to the reload.
        webView.loadUrl(mUrl, PassportAbility.getInstance().mtopHeaders)
    }

    override fun setupArgment(bundle: Bundle?) {
        bundleArguments = bundle
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource) {
        // Replaces the fragment that getWebView registered; it does nothing if the view has not
        // been created yet.
        mWebView?.setWVBridgeSource(bridgeSource)
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
        PassportAbility.getInstance().let {
            // With headers present, PassportWebClient is used so that unhandled navigations carry
            // them; otherwise the adapter's client is used.
            if (it.mtopHeaders.size > 0) {
                webView!!.setWebViewClient(PassportWebClient(activity))
            } else {
                webView!!.setWebViewClient(adapter.getWebViewClient())
            }
        }
        // The chrome client always comes from the adapter, whichever client was chosen above.
        webView!!.setWebChromeClient(adapter.getWebChromeClient())
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getWebView(): DiabloUCWebView {
        // Lazy creation; later calls return the same instance. It is built from PassportAbility's
        // context, not the fragment's.
        if (mWebView == null) {
            // The cast throws ClassCastException if the factory returns another view type.
            mWebView = PassportAbility.getPassportAdapter().webViewFactory.createWebView(PassportAbility.getInstance().context,"web", HashMap()) as DiabloUCWebView
            mWebView!!.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The fragment itself receives bridge callbacks such as onBridgeEvent.
            mWebView!!.setWVBridgeSource(this)
            mWebView!!.let {
                init(it)
            }

        }
        return mWebView!!
    }


}
