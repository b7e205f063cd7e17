/*
 * A Fragment that embeds a lazily created UC web view, loads the URL from its arguments with the
 * passport MTOP headers and cookies, and serves as an IContainer that a container framework
 * drives. During onCreateView, flags from arguments and URL query parameters are resolved first,
 * so the fullscreen flag is known before the status-bar parameter is appended and the page loads.
 * Web view client callbacks record main-frame failures in mMainFrameErrorCode, and onPageFinished
 * turns that into an error page or a back action. Back handling, bridge events from the page and
 * container calls such as loadUri, refresh and close share mUrl, mGoBackPageNumber and
 * mInterceptorBack.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.util.TaoLog
import android.taobao.windvane.webview.WVUIModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.core.R
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account.core.util.pxToDpFloatNoContext
import com.r2.diablo.sdk.passport.account.core.util.pxToDpInt
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.widget.InputMethodRelativeLayout
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebFragment
import com.r2.diablo.sdk.passport.account_container.web.IWebChromeCallback
import com.r2.diablo.sdk.passport.account_container.web.IWebViewClientCallback
import com.r2.diablo.sdk.passport.account_container.web.LoginWebChromeClient
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.TrackItem
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebSettings
import com.uc.webview.export.WebView

import track.annotation.PageAnnotation
import track.annotation.SpmaAnnotation
import java.util.HashMap

import app.util.BundleBuilder2

import loading.LoadingDialog

import org.json.JSONObject

import app.device.DensityUtils
import app.sdk.environment.SdkEnvironment as DataProviderFactory
import app.ui.layout.getStatusBarHeight
import app.log2.PassportLog
import util.ActivityUtils
/**
 * Implements IContainer so the container can load, refresh, close and send events. Visibility
 * changes are forwarded to an OnFragmentVisibleListener through the tracker callbacks.
 */
@PageAnnotation("passport_web_fragment")
@SpmaAnnotation("account")
open class PassportWebFragment : BaseWebFragment(), IContainer, TrackObservable,FragmentLifecycleCallbacksCompact {
    /**
     * 处理软键盘的容器布局
     */
    private var mMethodRelativeLayout: InputMethodRelativeLayout? = null
    /**
     * 全屏
     */
    private var mIsFullScreen = false
    /**
     * 透明
     */
    private var mIsTransparent = false
    /**
     * 状态栏浅色模式
     */
    private var mIsLightStatusBarMode = true
    /**
     * 键盘view
     */
    private var mKeyboardView: View? = null
    /**
     * 是否需要loading
     */
    private var mIsNeedLoading = false
    /**
     * 是否作为输入容器
     */
    private var mIsInputContainer = true
    /**
     * Set by setContainerPageListener. When it is present, closing notifies it instead of popping
     * this fragment.
     */
    private var mIContainerPageListener: IContainerPageListener? = null
    /**
     * Receives true from onForeground and false from onBackground. It stays null until
     * onBindFragmentVisibleListener is called.
     */
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null
    private val TAG = "PassportWebFragment"

    /**
     * 主frame加载出错时的错误码
     */
    private var mMainFrameErrorCode: Int? = null

    /**
     * 拦截返回
     */
    private var mInterceptorBack = false
    /**
     * h5 页面返回时需要历史栈返回的页面数
     */
    private var mGoBackPageNumber = 1

    /**
     * Created on first access with the fragment's context at that moment. It is touched only when
     * mIsNeedLoading is true: initWebViewStyle shows it and onProgressChanged dismisses it.
     */
    private val mLoadingDialog by lazy {
        LoadingDialog(context)
    }

    /**
     * Holds the current page address. It starts empty, becomes the raw "url" argument, then the
     * version with the status-bar parameter, then whatever loadUri last set; refresh and
     * getActualUri read it.
     */
    private var mUrl = ""

    /**
     * These names serve as argument keys, URL query parameter names, or both. isLightStatusBarMode
     * and isInputContainer are read only from the URL, and isNeedLoading only from the arguments.
     */
    companion object {
        /**
         * 是否全屏
         */
        const val KEY_IS_FULL_SCREEN = "fullscreen"
        /**
         * 是否作为输入容器
         */
        const val KEY_IS_INPUT_CONTAINER = "isInputContainer"
        /**
         * 透明
         */
        const val KEY_IS_TRANSPARENT = "transparent"
        /**
         * 是否是浅色状态栏
         */
        const val KEY_IS_LIGHT_STATUS_BAR_MODE = "isLightStatusBarMode"
        /**
         * 是否需要loading
         */
        const val KEY_IS_NEED_LOADING = "isNeedLoading"
    }

    /**
     * Stores the bundle that onCreateView and initWebViewStyle read, so it must be called before
     * the view is created.
     */
    override fun setupArgment(bundle: Bundle?) {
        bundleArguments = bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The raw URL is stored before initView because initWebViewStyle parses its query string
        // for the style flags.
        mUrl = bundleArguments.getString("url", "")
        val view = inflater.inflate(
            R.layout.fragment_passport_web,
            container,
            false
        )
        initView(view)
        // initView has already resolved mIsFullScreen, which assembleUrlParams checks before
        // adding the status-bar height.
        mUrl = assembleUrlParams(mUrl)
        initCookie(mUrl)

        val headers = PassportAbility.getInstance().mtopHeaders
        if (mUrl != null && mWebView != null) {
            // The WVUIModel is bound to the inflated root; onPageFinished uses it to show the
            // error page and onBackPressed uses it to hide the error page.
            mWebView.setWvUIModel(WVUIModel(context, view))
            mWebView.loadUrl(mUrl,headers)

            // Clears any earlier error so that only callbacks for this load can set it.
            mMainFrameErrorCode = null
        } else {
            TaoLog.d(TAG, "urls is null")
        }
        return view
    }

    /**
     * Returns the URL unchanged unless full-screen mode is on and a context is attached. In that
     * case it appends statusBarHeightWithDp, holding the status bar height passed through
     * pxToDpFloatNoContext and written as a Float string. A parse error is printed, and the
     * original URL is returned.
     */
    private fun assembleUrlParams(url: String): String {
        try {
            // 全屏时在url中附带状态栏高度(dp)
            if (mIsFullScreen) {
                val uriBuilder = Uri.parse(url).buildUpon()
                val context = context
                if (context != null) {
                    return uriBuilder
                        .appendQueryParameter(
                            "statusBarHeightWithDp",
                            context.getStatusBarHeight().pxToDpFloatNoContext().toString()
                        ).build().toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

    private fun initCookie(url : String){
        PassportCookieUtil.setPassportCookie(url)
    }

    /**
     * Reading webView here creates the web view, so mWebView is non-null by the time
     * initWebViewStyle and initWebViewClient use it.
     */
    private fun initView(view: View) {
        view.findViewById<FrameLayout>(R.id.webContainer).let {
            it.addView(webView)
        }
        initWebViewStyle(view)
        // Must follow initWebViewStyle, which sets mIsInputContainer from the URL.
        initKeyboardView(view)
        initWebViewClient()
    }

    private fun initKeyboardView(view: View?) {
        mMethodRelativeLayout = view?.findViewById(R.id.container)
        mKeyboardView = view?.findViewById(R.id.view_keyboard)
        if (mMethodRelativeLayout != null && mIsInputContainer) {
            mMethodRelativeLayout?.setInTranslucentMode()
            mMethodRelativeLayout?.resetKeyboardState()
            mMethodRelativeLayout?.setOnKeyboardStateChangedListener(object :
                InputMethodRelativeLayout.IOnKeyboardStateChangedListener {
                // The state argument is not read. On each change, the spacer view's height is set
                // to keyboardHeight.
                override fun onKeyboardStateChanged(
                    state: Int,
                    keyboardHeight: Int
                ) {
                    val lp = mKeyboardView?.layoutParams
                    lp?.height = keyboardHeight
                    mKeyboardView?.layoutParams = lp
                }

            })
        }

    }

    private fun initWebViewClient() {
        // Installs the clients that feed mMainFrameErrorCode and dismiss the loading dialog. A
        // later setWebContainerClientAdapter call replaces both.
        webView.webViewClient = LoginWebViewClient(requireActivity(),
            object : IWebViewClientCallback {
                // On every history change, input containers re-measure the keyboard state and
                // other pages reset it.
                override fun doUpdateVisitedHistory(
                    webView: WebView?,
                    url: String?,
                    isReload: Boolean
                ) {
                    if (mMethodRelativeLayout != null) {
                        if (mIsInputContainer) {
                            mMethodRelativeLayout?.updateKeyboardState()
                        } else {
                            mMethodRelativeLayout?.resetKeyboardState()
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    PassportLog.logDebug("$TAG onPageFinished url = $url errorCode ${mMainFrameErrorCode.toString()}")
                    // A main-frame error on a transparent page runs onBackPressed, which goes back
                    // in history or closes. An opaque page gets the WVUIModel error page instead,
                    // posted to run after this callback returns.
                    if (mMainFrameErrorCode != null && mIsTransparent) {
                        onBackPressed()
                    }else if(mMainFrameErrorCode != null){
                        webView.post {
                            webView.wvUIModel.loadErrorPage()
                        }
                    }
                }

                override fun onPageStarted(webview: WebView?, url: String?, icon: Bitmap?) {
                    // Each new navigation clears the error, so a failure on an earlier page does
                    // not affect this one.
                    mMainFrameErrorCode = null
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // This older callback carries no request object, so a failure counts as
                    // main-frame only when failingUrl equals the web view's current URL.
                    if (failingUrl != null && failingUrl == view?.url) {
                        mMainFrameErrorCode = errorCode
                    }
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // Only main-frame HTTP failures are kept, storing the status (for example 404)
                    // as the code. onPageFinished only checks that the code is non-null.
                    if (request != null && errorResponse != null && request.isForMainFrame) {
                        mMainFrameErrorCode = errorResponse.statusCode
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    if (request != null && error != null && request.isForMainFrame) {
                        mMainFrameErrorCode = error.errorCode
                    }
                }
            })
        webView.webChromeClient = LoginWebChromeClient(requireActivity(),
            object : IWebChromeCallback {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // With mIsNeedLoading false nothing happens. Because opaque pages force that
                    // flag off, only transparent pages dismiss the dialog here, once progress
                    // reaches 90.
                    if (!mIsNeedLoading) return
                    if (newProgress >= 90) {
                        mLoadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Precedence differs per flag. transparent starts from the arguments and a non-empty URL value
     * overrides it. fullscreen starts from the URL and an argument overrides it.
     * isLightStatusBarMode and isInputContainer come only from the URL and default to true.
     */
    private fun initWebViewStyle(view: View) {
        mIsTransparent = bundleArguments.getBoolean(
            KEY_IS_TRANSPARENT,
            false
        ) // 传入参数是否透明
        mIsNeedLoading = bundleArguments.getBoolean(KEY_IS_NEED_LOADING, false)
        try {
            val isTransparentParam = Uri.parse(mUrl).getQueryParameter(KEY_IS_TRANSPARENT)
            val isTransparentEmpty =
                isTransparentParam == null || isTransparentParam.isEmpty()
            if (!isTransparentEmpty) {
                // toBoolean is true only for "true" in any case. For example, "TRUE" yields true,
                // while "1" yields false even if the argument said true.
                mIsTransparent = isTransparentParam!!.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 透明度处理
        val parentView = view.findViewById<View>(R.id.container)
        if (mIsTransparent) {
            parentView.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.setBackgroundColor(Color.TRANSPARENT)
            mWebView?.coreView?.setBackgroundColor(Color.TRANSPARENT)
            view.findViewById<FrameLayout>(R.id.webContainer).setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Loading is forced off for opaque pages, even if the arguments asked for it.
            mIsNeedLoading = false
            parentView.setBackgroundColor(Color.WHITE)
            mWebView?.setBackgroundColor(Color.WHITE)
            mWebView?.coreView?.setBackgroundColor(Color.WHITE)
            view.findViewById<FrameLayout>(R.id.webContainer).setBackgroundColor(Color.WHITE)
        }
        try {
            val lightStatusBarModeStringParam =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_LIGHT_STATUS_BAR_MODE) ?: "true"
            // A missing parameter parses the "true" default, so light mode stays on unless the URL
            // says otherwise, for example isLightStatusBarMode=false.
            mIsLightStatusBarMode = java.lang.Boolean.parseBoolean(lightStatusBarModeStringParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val fullScreenStringParam =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_FULL_SCREEN) ?: "false"
            mIsFullScreen = java.lang.Boolean.parseBoolean(fullScreenStringParam)
            // The URL value only acts as the default here. An explicit fullscreen argument wins;
            // without one, fullscreen=true in the URL enables the mode.
            mIsFullScreen =
                bundleArguments.getBoolean(KEY_IS_FULL_SCREEN, mIsFullScreen) // 传入参数是否全屏
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val isInputContainerParam =
                Uri.parse(mUrl).getQueryParameter(KEY_IS_INPUT_CONTAINER) ?: "true"
            mIsInputContainer = java.lang.Boolean.parseBoolean(isInputContainerParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ActivityUtils.setStatusBarLightMode(activity, mIsLightStatusBarMode)

        val statusBarView = view.findViewById<View>(R.id.statusBarView)
        // In full-screen mode the placeholder is hidden, and the page receives the height through
        // the URL parameter instead. Otherwise the placeholder takes the status bar height, or 0
        // when no context is attached.
        if (mIsFullScreen) {
            statusBarView.setGone()
        } else {
            statusBarView.setVisible()
            val params = statusBarView.layoutParams
            params.height = if (context != null) context!!.getStatusBarHeight() else 0
            statusBarView.requestLayout()
        }
        if (mIsNeedLoading) {
            // Shown before the load starts; the chrome client's progress callback dismisses it.
            getMLoadingDialog().show()
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only input containers switch the host window to adjust-resize.
        if(mIsInputContainer) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun getTrackItem(): TrackItem {
        return TrackItem("")
    }

    /**
     * close and closeCurrentWindow follow the same rule: notify a registered container listener,
     * otherwise pop this fragment.
     */
    override fun close() {
        if (mIContainerPageListener != null) {
            mIContainerPageListener?.notifyClose()
        } else {
            popCurrentFragment()
        }
    }

    fun closeCurrentWindow() {
        if (mIContainerPageListener != null) {
            mIContainerPageListener?.notifyClose()
        } else {
            popCurrentFragment()
        }
    }

    private fun popCurrentFragment() {
        val activity = activity
        // Does nothing when detached or when the activity is finishing. BaseActivity hosts use
        // their own pop; other hosts pop the support back stack immediately.
        if (activity == null || activity.isFinishing) {
            return
        }

        if (activity is BaseActivity) {
            activity.popCurrentFragment()
        } else {
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun preloadUri(uri: Uri) {}

    override fun loadUri(uri: Uri) {
        // Replacing mUrl makes refresh and getActualUri follow the new address. The page is loaded
        // with the MTOP headers only, without the status-bar parameter or cookie step used in
        // onCreateView.
        mUrl = uri.toString()
        val headers = PassportAbility.getInstance().mtopHeaders
        webView.loadUrl(mUrl, headers)
    }

    override fun getActualUri(): Uri? = Uri.parse(mUrl)

    override fun getSourceView(): View = webView

    override fun getFragment(): Fragment {
        return this
    }

    override fun getSourceType(): String = "passport_web"

    override fun getStatusBarHeight(): Int {
            // Returns the height converted by pxToDpInt when a context is attached, and the
            // DensityUtils default otherwise.
            val statusBarHeight: Int = if (context != null) {
                requireContext().getStatusBarHeight().pxToDpInt()
            } else {
                DensityUtils.getDefaultStatusBarHeight()
            }
            return statusBarHeight
        }

    override fun getCoreView(): View? {
        return webView
    }

    override fun getHostActivity(): Class<*>? {
        return PassportAccountActivity::class.java
    }

    override fun destroy() {}

    override fun goBack() {
        super.goBack()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource) {
        webView.setWVBridgeSource(bridgeSource)
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
        // When MTOP headers are present, PassportWebClient is used instead of the adapter's view
        // client. Either way, the view client from initWebViewClient is replaced, and the chrome
        // client always comes from the adapter.
        if (PassportAbility.getInstance().mtopHeaders.size > 0) {
            webView.setWebViewClient(
                PassportWebClient(
                    activity
                )
            )
        } else {
            webView.setWebViewClient(adapter.getWebViewClient())
        }
        webView.setWebChromeClient(adapter.getWebChromeClient())
    }

    override fun onBackPress(): Boolean {
        return onBackPressed()
    }

    override fun setContainerPageListener(listener: IContainerPageListener) {
        mIContainerPageListener = listener
    }

    /**
     * Always returns true, so every back press is consumed. When history exists and back is not
     * intercepted, the web view navigates back; otherwise the window closes, so
     * interceptBack(true) turns back into closing.
     */
    override fun onBackPressed(): Boolean {
        webView.wvUIModel.hideErrorPage()
        if (mWebView != null && mWebView.canGoBack() && !mInterceptorBack) {
            // 有值则说明需要返回历史栈内的页面
            if (mGoBackPageNumber > 1) {
                // Calls goBack mGoBackPageNumber - 1 times; for example, 3 gives two calls. The
                // count is then reset to 1, so later presses step back once.
                for (i in 1 until mGoBackPageNumber) {
                    mWebView.goBack()
                }
                mGoBackPageNumber = 1
                return true
            }
            mWebView.goBack()
        } else {
            closeCurrentWindow()
        }
        return true
    }

    override fun onForeground() {
        super.onForeground()
        // Runs after the base handling and reports the fragment as visible.
        mOnFragmentVisibleListener?.onVisibleChanged(this, true)
    }

    override fun onBackground() {
        super.onBackground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    override fun onContainerForeground() {}

    override fun onContainerBackground() {}

    override fun fireEvent(event: String, data: JSONObject?) {
        // A null data object is sent as the text "null", because Kotlin's toString on a null
        // reference returns that.
        webView.fireEvent(event, data.toString())
    }

    override fun refresh() {
        // Reloads mUrl with the current MTOP headers, so the page loaded last by onCreateView or
        // loadUri is what reloads.
        val headers = PassportAbility.getInstance().mtopHeaders
        webView.loadUrl(mUrl, headers)
    }

    override fun getWebView(): DiabloUCWebView {
        if (mWebView == null) {
            // Created once through the adapter's web view factory with the PassportAbility
            // context, then cached. This fragment is set as the bridge source, and init applies
            // the settings.
            mWebView = PassportAbility.getPassportAdapter()
                .getWebViewFactory()
                .createWebView(
                    PassportAbility.getInstance().context,
                    "web", HashMap()
                ) as DiabloUCWebView
            val lp =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mWebView.layoutParams = lp
            mWebView.setWVBridgeSource(this)
            init(mWebView)
        }
        return mWebView
    }

    override fun onBindFragmentVisibleListener(onFragmentVisibleListener: OnFragmentVisibleListener?) {
        mOnFragmentVisibleListener = onFragmentVisibleListener
    }

    override fun onBridgeCallback(method: String?, `object`: Any?) {
    }

    /**
     * h5 通过bridge发来的事件回调
     */
    override fun onBridgeEvent(method: String?, params: Any?, callBackId: Any?) {
        // Unknown methods, and payloads of unexpected types, are ignored.
        when(method) {
            "setGoBackPageNumber" ->{
                if(params != null && params is com.alibaba.fastjson.JSONObject){
                    val pageNumber = params.getIntValue("pageNumber")
                    // Values of 0 or less are ignored, so the count stays at least 1.
                    if(pageNumber > 0){
                        mGoBackPageNumber = pageNumber
                    }
                }
            }
            "verifySuccess" -> {
                // A Bundle payload passes only its token, which is empty if absent. A String
                // payload is passed as data with result true; verifyFailed accepts only Strings
                // and passes result false.
                if(params is Bundle) {
                    val token = params.getString("token","")
                    val bundle = BundleBuilder2()
                        .putString("token",token)
                        .create()
                    this.setResult(bundle)

                }else if(params is String){
                    val bundle = BundleBuilder2()
                        .putString("data",params)
                        .putBoolean("result",true)
                        .create()
                    this.setResult(bundle)
                }
            }
            "verifyFailed" -> {
                if(params is String){
                    val bundle = BundleBuilder2()
                        .putBoolean("result",false)
                        .putString("data",params)
                        .create()
                    this.setResult(bundle)
                }
            }
        }
    }

    fun init(wvucWebView: WVUCWebView) {
        wvucWebView.setVerticalScrollbarOverlay(true)
        // Called from getWebView for the newly created view, before it is attached or loaded.
        val webSettings: WebSettings = wvucWebView.getSettings()

        webSettings.setSupportMultipleWindows(false)
        //设置是否允许Js运行
        webSettings.setJavaScriptEnabled(true)
        //是否保存密码
        webSettings.setSavePassword(false)
        //设置JavaScript是否可以打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false)
        //设置是否开启DOM Storage,默认是关闭的
        webSettings.setDomStorageEnabled(true)
        //页面缓存路径
        val cacheDirPath =
            wvucWebView.getContext().getDir("cache", Context.MODE_PRIVATE).path
        //设置应用Cache Api 缓存目录的路径
        webSettings.setAppCachePath(cacheDirPath)
        //设置是否允许文件访问
        webSettings.setAllowFileAccess(true)
        //设置应用Cache Api是否可用(默认禁用)
        webSettings.setAppCacheEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        //设置内置的缩放UI是否被启用(默认关闭)
        webSettings.setBuiltInZoomControls(false)

        // The SDK marker is appended to the existing user agent, not substituted for it.
        val userAgentString =
            webSettings.getUserAgentString() + " passportAccountSdk/1.0.1-04171131"
        webSettings.setUserAgentString(userAgentString)
        // 按调试开关设置web调试
        val sdkFeatureSupportAdapter = DataProviderFactory.getDataProvider()
        // Web contents debugging is turned on only when the data provider's debugAble flag is
        // true.
        if (sdkFeatureSupportAdapter.debugAble) {
            WebView.setWebContentsDebuggingEnabled(true)
        } else {
            WebView.setWebContentsDebuggingEnabled(false)
        }

        try {
            // Removes these named JavaScript interfaces. Any Throwable is only printed, so setup
            // continues.
            wvucWebView.removeJavascriptInterface("searchBoxJavaBridge_")
            wvucWebView.removeJavascriptInterface("accessibility")
            wvucWebView.removeJavascriptInterface("accessibilityTraversal")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * Exposes the lazy dialog under the JVM name loadingDialog; initWebViewStyle calls it to show
     * the dialog.
     */
    @JvmName("loadingDialog")
    private fun getMLoadingDialog():LoadingDialog{
        return mLoadingDialog
    }

    override fun interceptBack(inteceptorBack: Boolean) {
        // When true, onBackPressed skips history and closes the window instead.
        mInterceptorBack = inteceptorBack
    }
}
