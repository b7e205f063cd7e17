/*
 * Hosts a WVDiabloUCWebView in a fragment that is configured from its arguments bundle. onCreate
 * reads the URL and the needLogin, immerse, refresh and showLoading flags. onInitView then wires
 * the toolbar buttons, the web clients, the loading and error views and the pull-to-refresh
 * layout, and only after that loads the URL. The fragment registers itself as the web client's
 * callback and as the bridge source, so page-load completion comes back here to finish a pull
 * refresh. Most view lookups go through requireView(), so those calls need the fragment's view to
 * exist.
 */
package com.r2.diablo.framework.windvane.view

import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewSslErrorHandler
import com.r2.diablo.framework.windvane.R
import app.webview3.KeyboardInsetListener
import log.Logger2
import util.thread.ThreadUtils2
import app.device.BundleUtil
import app.device.JsonUtils

/**
 * Description web 框架fragment
 *
 */
open class WVDiabloBaseWebFragment : WVBaseWebFragment(), WVDiabloWebViewClientCallback, IWVBridgeSource {

    /**
     * url
     */
    var mUrl: String? = null

    /**
     * 判断是否需要登录保护
     */
    var mNeedLogin = false

    /**
     * 是否全屏
     */
    var mImmerse: Boolean = true

    /**
     * 是否支持拖拽刷新
     */
    var isRefreshEnable: Boolean = false
    /**
     * 是否显示loading
     */
    var mShowLoading: Boolean = false
    /**
     * Both clients are assigned in onInitView, so setPictureInfo (chrome client) and onDestroy
     * (web client) throw if they run before it.
     */
    private lateinit var mChromeClient: WVDiabloUCWebChromeClient
    private lateinit var mWebclient: WVDiabloUCWebViewClient
    /**
     * Null before onInitView and after onDestroy; every use goes through ?., so calls made in
     * those windows do nothing.
     */
    private var mWebView: WVDiabloUCWebView? = null

    /**
     * Starts as the "url" argument and is replaced by each page-start URL reported through the
     * client callback.
     */
    private var mStatUrl: String? = null

    /**
     * 是否拦截返回键
     */
    private var mInterceptBack = false

    /**
     * 软键盘是否展开的监听器
     */
    private var keyboardChangeListener: KeyboardInsetListener? = null

    /**
     * The layout must contain every view id looked up below, otherwise the non-null lookups throw.
     */
    override fun getContentLayout(): Int = R.layout.wv_diablo_container

    /**
     * 获取播放器View
     *
     * @return
     */
    open val playView: View?
        get() = null

    /**
     * 获取标题栏高度
     *
     * @return
     */
    override fun getStatusBarHeight(): Int {
        // Returns the tool bar's laid-out height, which is 0 before layout; the !! throws if the
        // layout has no such view.
        return requireView().findViewById<FrameLayout>(R.id.wv_diablo_tool_bar)?.height!!
    }

    /**
     * 隐藏actionbar
     */
    override fun hiddenActionBar() {
        // Posted to the UI thread so callers on other threads can change visibility; requireView
        // inside the runnable throws if the view is gone by the time it runs.
        ThreadUtils2.runOnUiThread(Runnable {
            val view = requireView().findViewById<View>(R.id.wv_diablo_tool_bar)
            view?.setVisibility(View.GONE)
        })
    }

    /**
     * 显示actionbar
     */
    override fun showActionBar() {
        ThreadUtils2.runOnUiThread(Runnable {
            val view = requireView().findViewById<View>(R.id.wv_diablo_tool_bar)
            view?.setVisibility(View.VISIBLE)
        })
    }

    /**
     * 隐藏状态栏占位view
     *
     */
    override fun clearTranslate() {
        // Hides the status-bar spacer, whose height onInitView already sets to 0.
        ThreadUtils2.runOnUiThread(Runnable { requireView()?.findViewById<View>(R.id.wv_diablo_space_status_bar_height)?.setVisibility(View.GONE) })
    }

    override fun close() {
        popFragment()
    }

    override fun setTitle(json: String?) {
        // Sets the text on the calling thread, using the string as given.
        requireView()?.findViewById<TextView>(R.id.wv_diablo_title)?.text = json
    }

    override fun goBack() {
        // WebView history is used first; only when there is none is a showing error page cleared
        // and the back press handed to the host activity.
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        } else {
            if (mWebView?.wvUIModel?.isErrorShow() == true) {
                mWebView?.wvUIModel?.hideErrorPage()
            }
            onActivityBackPressed()
        }
    }

    override fun interceptBack(intercept: Boolean) {
        // Stores the flag only; nothing else in this class reads it.
        mInterceptBack = intercept
    }

    override fun setPullToRefresh(enable: Boolean) {
        isRefreshEnable = enable
        // The flag is stored first so that the scroll listener and isPullToRefresh see the new
        // value, then the layout is switched right away.
        requireView().findViewById<WVDiabloRefreshLayout>(R.id.wv_diablo_swipe_refresh)?.setEnable(enable)
    }

    override fun reload() {
        mWebView?.reload()
    }

    override val isImmerse: Boolean
        get() = mImmerse

    override fun onInitView(view: View) {
        // Order matters: clients and the callback are attached before loadUrl, so the first page's
        // events reach this fragment, and setPullToRefresh runs after initRefreshLayout so the
        // stored flag reaches the layout.
        val statusView = requireView().findViewById<View>(R.id.wv_diablo_space_status_bar_height)
        val layoutParams = statusView.layoutParams
        layoutParams.height = 0
        mRootView?.findViewById<ImageView>(R.id.wv_diablo_backward).also {
            it?.setOnClickListener {
                goBack()
            }
        }
        requireView().findViewById<ImageView>(R.id.wv_diablo_close).also {
            it?.setOnClickListener {
                close()
            }
        }
        requireView().findViewById<TextView>(R.id.wv_diablo_title).also {
            it?.text = BundleUtil.getString(bundleArguments, "title")
        }
        requireView().findViewById<FrameLayout>(R.id.wv_diablo_tool_bar).also {
            // "showActionBar" defaults to false, so the tool bar stays hidden unless the argument
            // is true.
            val isShowActionBar = BundleUtil.getBooleanOrDefault(bundleArguments, "showActionBar", false)
            it?.setVisibility(if (isShowActionBar) View.VISIBLE else View.GONE)
        }

        //设置webview相关
        mWebView = mRootView?.findViewById<WVDiabloUCWebView>(R.id.wv_diablo_container_web_view)
        // Subclasses supply their own clients by overriding webChromeClient and webViewClient.
        mChromeClient = webChromeClient
        if (mChromeClient == null) {
            mChromeClient = WVDiabloUCWebChromeClient()
        }
        mWebclient = webViewClient
        if (mWebclient == null) {
            mWebclient = WVDiabloUCWebViewClient(activity, null)
        }
        // Routes page start, finish and failure events to the onWebViewClient* methods here.
        mWebclient.setClientCallback(this)
        mWebView?.setWebChromeClient(mChromeClient)
        mWebView?.setWebViewClient(mWebclient)
        mWebView?.setWVBridgeSource(this)
        setLoadingAndErrorView()
        initRefreshLayout()
        loadUrl(mUrl)
        setPullToRefresh(isRefreshEnable)
        setKeyboardChangeListener()
    }

    //初始化二级H5界面的loading 和error页面
    private fun setLoadingAndErrorView() {
        // The error view is inflated without a parent and handed to the web view's UI model.
        mWebView?.getWvUIModel()?.setErrorView(
            LayoutInflater.from(activity).inflate(R.layout.wv_diablo_layout_empty, null)
        )
        // The reload button reloads the page and hides the error page; findViewById must find it
        // or the call throws.
        requireView().findViewById<Button>(R.id.tv_reload).setOnClickListener(View.OnClickListener {
            mWebView?.refresh()
            mWebView?.wvUIModel?.hideErrorPage()
        })
        // Applies the "showLoading" argument; refreshComplete reapplies it after a pull refresh.
        if (mShowLoading) {
            mWebView?.getWvUIModel()?.enableShowLoading()
        } else {
            mWebView?.getWvUIModel()?.disableShowLoading()
        }
        mWebView?.getWvUIModel()?.setLoadingView(
            LayoutInflater.from(activity).inflate(R.layout.wv_diablo_layout_web_loading_view, null)
        )
    }

    /**
     * Every load-complete overload ends a pull refresh the same way, whatever its arguments.
     */
    override fun onPageLoadComplete(url: String?, title: String?) {
        refreshComplete()
    }

    override fun onPageLoadComplete(url: String?, title: String?, data: String?, errCode: String?) {
        refreshComplete()
    }

    override fun onPageLoadComplete(bundle: Bundle?) {
        refreshComplete()
    }

    override fun onWebViewClientPageStart(url: String?) {
        mStatUrl = url
    }

    override fun onWebViewClientPageFinished(url: String?) {}

    override fun onWebViewClientPageFailed(url: String?, errorCode: Int, description: String?) {}

    override fun processPageError(errorCode: Int, errorMessage: String?) {}

    override fun processSslError(handler: IWebViewSslErrorHandler?, error: SslError?) {}

    /**
     * Pauses the WebView while the fragment is in the background and resumes it on return.
     */
    override fun onBackground() {
        super.onBackground()
        mWebView?.onPause()
    }

    override fun onForeground() {
        super.onForeground()
        mWebView?.onResume()
    }

    override fun onDestroy() {
        // The keyboard listener is removed, then the WebView is hidden, emptied and detached
        // before destroy(), and the field is nulled so later ?. calls do nothing; an exception
        // from super.onDestroy is logged instead of thrown.
        keyboardChangeListener?.removeListener()
        mWebView?.let {
            //隐藏webview
            it.visibility = View.GONE
            //清除所有子view
            it.removeAllViews()
            //将自己从父容器中移除
            val parent: ViewGroup? = it.parent as ViewGroup?
            parent?.removeView(mWebView)
            //释放资源
            it.destroy()
            mWebView = null
        }
        mWebclient.onDestroy()
        try {
            super.onDestroy()
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }

    /**
     * 加载url
     *
     * @param url
     */
    private fun loadUrl(url: String?): Boolean {
        // A null URL loads nothing and returns false; onInitView ignores the result.
        Logger2.debug("DiabloBaseWebFragment: load url = " + url)
        if (url != null) {
            Logger2.debug("DiabloBaseWebFragment: load url real url = " + url)
            mWebView?.loadUrl(url)
            return true
        }
        return false
    }

    //初始化刷新组件
    private fun initRefreshLayout() {
        val refreshLayout =
            requireView().findViewById<WVDiabloRefreshLayout>(R.id.wv_diablo_swipe_refresh)
        // A pull reloads the page and turns off the loading view so only the refresh indicator
        // shows; refreshComplete restores the setting.
        refreshLayout?.setOnRefreshListener(object : WVDiabloRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mWebView?.refresh()
                mWebView?.getWvUIModel()?.disableShowLoading()
            }
        })

        // While refresh is enabled, pulling works only at the top: t = 0 enables it, while for
        // example t = 120 disables it, so a downward drag scrolls the page instead.
        mWebView?.mScrollListener = object : WVDiabloUCWebView.ScrollListener {
            override fun onScrollChanged(t: Int) {
                if (isRefreshEnable) {
                    requireView().findViewById<WVDiabloRefreshLayout>(R.id.wv_diablo_swipe_refresh)
                        ?.setEnable(t == 0)
                }
            }
        }

        //扩展播放控件
        val playView = this.playView ?: return
        // Reached only when a subclass returns a non-null playView; the default null returns
        // before this.
        requireView().findViewById<FrameLayout>(R.id.tv_play_view)?.addView(playView)
        requireView().findViewById<FrameLayout>(R.id.wv_diablo_tv_play_view)?.addView(playView)
    }


    /**
     * Each read builds a new client; onInitView reads each property once.
     */
    open val webChromeClient: WVDiabloUCWebChromeClient
        get() = WVDiabloUCWebChromeClient()

    open val webViewClient: WVDiabloUCWebViewClient
        get() = WVDiabloUCWebViewClient(activity, null)

    /**
     * 刷新完毕
     */
    private fun refreshComplete() {
        val layout =
            requireView().findViewById<WVDiabloRefreshLayout>(R.id.wv_diablo_swipe_refresh)
        // Loads not started by a pull do nothing here; otherwise the UI thread shows the release
        // hint and restores the loading setting that onRefresh turned off.
        if (layout?.isRefreshing() == true) {
            ThreadUtils2.runOnUiThread(Runnable {
                val layout2 =
                    requireView().findViewById<WVDiabloRefreshLayout>(R.id.wv_diablo_swipe_refresh)
                layout2?.showReleaseHint()
                if (mShowLoading == true) {
                    mWebView?.wvUIModel?.enableShowLoading()
                } else {
                    mWebView?.wvUIModel?.disableShowLoading()
                }
            })
        }
    }

    /**
     * 执行js
     */
    fun execScript(function: String, params: Map<String, String>?) {
        val activity = activity
        // Does nothing when the fragment has no activity. For example, "cb" with params builds
        // cb(<JSON of params>), and null params give cb(); the script runs on the UI thread with
        // no result callback.
        activity?.runOnUiThread(Runnable {
            val script =
                function + "(" + (if (params == null) "" else JsonUtils.toJsonString(params)) + ")"
            mWebView?.evaluateJavascript(script, null)
        })
    }

    override fun onBackPressed(): Boolean {
        // Consumed when the WebView's back() reports true; otherwise the superclass decides.
        if (mWebView?.back() == true) {
            return true
        }
        return super.onBackPressed()
    }

    override fun isPullToRefresh(): Boolean {
        return isRefreshEnable
    }

    /**
     * Each flag defaults to false, so immerse ends up false unless the argument is given, even
     * though the field starts as true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = BundleUtil.getString(bundleArguments, "url")
        mNeedLogin = BundleUtil.getBooleanOrDefault(bundleArguments, "needLogin", false)
        mImmerse = BundleUtil.getBooleanOrDefault(bundleArguments, "immerse", false)
        isRefreshEnable = BundleUtil.getBooleanOrDefault(bundleArguments, "refresh", false)
        mShowLoading = BundleUtil.getBooleanOrDefault(bundleArguments, "showLoading", false)
        mUrl = url
        mStatUrl = url
    }

    /**
     * 设置软键盘是否展开的监听器
     */
    private fun setKeyboardChangeListener() {
        // Created only once, on mRootView, and removed in onDestroy; the !! throws if mRootView is
        // null.
        if (keyboardChangeListener == null) {
            keyboardChangeListener = KeyboardInsetListener(mRootView!!)
        }
    }

    /**
     * As bridge source this exposes the WebView (null after onDestroy), the type "h5" and the
     * arguments bundle.
     */
    override fun getSourceView(): View? {
        return mWebView
    }

    override fun getSourceType(): String {
        return "h5"
    }

    /**
     * Bridge callbacks and events are accepted and ignored.
     */
    override fun onBridgeCallback(callbackId: String?, responseData: Any?) {

    }

    override fun onBridgeEvent(eventName: String?, eventParams: Any?, originUrl: Any?) {
    }

    override fun getSourceBundle(): Bundle? {
        return bundleArguments
    }

    /**
     * @param maxCount 最大文件选择数量
     * @param max      单个文件最大M数
     */
    fun setPictureInfo(maxCount: Int?, max: Int?) {
        // A null count becomes 1 and a null size becomes 5 MB; a size in megabytes is multiplied
        // by 1024*1024, so 2 gives 2097152, and both values are passed to setMaxSelectCount.
        mChromeClient.setMaxSelectCount(maxCount ?: 1)
        mChromeClient.setMaxSelectCount(max?.times(1024 * 1024) ?: 5 * 1024 * 1024)
    }

    /**
     * These interface hooks do nothing in this fragment.
     */
    override fun setViewPageDisableTouchScroll(enable: Boolean) {}
    override fun pullRefresh(operation: String?, delay: Int) {}
    override fun switchToTab(url: String?, index: Int) {}
}
