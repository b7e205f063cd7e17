package com.r2.diablo.container

import android.os.Bundle
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.extra.uc.preRender.PreRenderWebView
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import bridge.PageLoadBizListener

import cn.brivovia.gamemanager.business.common.bridge.BaseBridgeSourceFragment
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable
import cn.brivovia.gamemanager.business.common.ucwrap.cookie.NGCookieManager
import cn.brivovia.gamemanager.business.common.ui.NGStateView
import cn.brivovia.gamemanager.business.common.ui.anim.DownloadFlyAnim
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.WebNestedScrollView
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.GoneUtil
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.uikit.generic.InputMethodRelativeLayout
import cn.brivovia.library.util.ColorUtils
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.stat.BizLogBuilder2

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.container.adapter.MtopParamsAdapter
import com.r2.diablo.container.adapter.CaldeTroAdapter
import com.r2.diablo.container_abstract.IContainerPageListener
import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.container_stat.ContainerStat
import com.r2.diablo.container_stat.IContainerStatEventListener
import com.r2.diablo.unified_container.ContainerFragment
import com.r2.diablo.unified_container.ContainerManager
import com.r2.diablo.unified_container.ICaldeTroAdapter
import com.uc.webview.export.WebView
import com.ut.mini.UTPageStatus

import app.activity.FrameworkManager
import bundle.BundleUtils
import log.Logger
import app.util.bundle.getOrCreateArguments
import app.webjs.PerformanceScriptInjector
import app.webview2.CallbackChromeClient
import app.webview2.CallbackWebViewClient
import app.webview2.ErrorPageCallback
import app.webview2.ProgressTitleCallback

import buildinfo.ContainerFragmentCache
import buildinfo.ContainerPageConfig

import track.metalog.MetaLogTracker

import telvotec.TelvoTecConfig2

/**
 * The Fragment that supports unified container.
 */
class CaldeTroFragment : BaseBridgeSourceFragment(), ForegroundRefreshable, PageLoadBizListener {

    companion object {
        private const val TAG = "CaldeTroFragment"
        private const val TOOLBAR_MODE_MAIN = 1  // 主工具栏
        private const val TOOLBAR_MODE_SUB = 2  // 子工具栏
    }

    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    private var mTransparent: Boolean = false
    // 是否显示 toolbar
    private var mHasToolbar: Boolean = false
    private var closePageName: Boolean = false
    // 当前 toolbar 类型
    private var mToolbarMode: Int = TOOLBAR_MODE_MAIN
    // 容器对应的新 Fragment
    private lateinit var mContainerFragment: ContainerFragment

    private var mTitle: String? = null
    // 全屏模式
    private var mFullscreen: Boolean = false
    private var mStateView: NGStateView? = null
    private var mScrollView: WebNestedScrollView? = null
    // toolbar
    private var mToolbar: ToolBar? = null
    // 根布局
    private var mMethodRelativeLayout: InputMethodRelativeLayout? = null
    // 键盘出现时底部填充 view
    private lateinit var mViewKeyboard :View
    // 是否进行过初始化
    private var mHasInit: Boolean = false
    // 下载动画
    private var mDownloadFlyAnim: DownloadFlyAnim? = null
    // 是否使用 stateView 显示 loading
    private var mEnableShowLoadingView: Boolean = true
    // 该 fragment 是否在前台
    private var mIsContainerForeground: Boolean = true
    private var mForegroundRefresh: Boolean = false
    private var mIsNestedScrollingEnabled: Boolean = false
    private var mContainerStartTime: Long = -1L
    private var mAdjustKeyBoard: Boolean = true

    init {
        mContainerStartTime = SystemClock.uptimeMillis()
    }

    private fun ensureContainerManagerInit() {
        if (!ContainerManager.isInitStarted()) {
            val config = ContainerPageConfig.Builder(
                PageRouterMapping.PAGE_UNIFIED_CONTAINER,
                TelvoTecConfig2.Builder().build()
            ).build()
            ContainerManager.init(config, object : ICaldeTroAdapter {
                override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                    return MtopParamsAdapter()
                }

                override fun getWebContainerAdapter(): IWebContainerAdapter {
                    return CaldeTroAdapter()
                }

            })
        }
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return if(mIsNestedScrollingEnabled)inflater.inflate(R.layout.fragment_unified_container, container, false) else inflater.inflate(R.layout.fragment_unified_container_light, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NGCookieManager.updateCookies()
        mFullscreen = BundleUtils.getBoolean(getBundleArguments(), "fullscreen")
        mTransparent = BundleUtils.getBoolean(getBundleArguments(), "transparent")
        mHasToolbar = BundleUtils.getBooleanOrDefault(getBundleArguments(), "has_tolbar", true)
        closePageName = BundleUtils.getBoolean(getBundleArguments(), "close_page_name")
        mToolbarMode = BundleUtils.getIntOrDefault(getBundleArguments(), "toolbar_mode", TOOLBAR_MODE_MAIN)
        mTitle = BundleUtils.getString(getBundleArguments(), "title")
        mEnableShowLoadingView = BundleUtils.getBooleanOrDefault(
            getBundleArguments(),
            "enable_show_loading_view",
            true
        );
        mIsNestedScrollingEnabled = BundleUtils.getBoolean(getBundleArguments(), "enable_nested_scroll")
        mForegroundRefresh = BundleUtils.getBooleanOrDefault(getBundleArguments(), "foreground_refresh", false)
        mAdjustKeyBoard = BundleUtils.getBooleanOrDefault(getBundleArguments(), "adjust_keyboard", true)
        ensureContainerManagerInit()

        mPageMonitor.setNavigationStart(
            BundleUtils.getLong(getBundleArguments(), "navigation_start"))
    }


    override fun onInitView() {
        MetaLogTracker.getInstance().updatePageStatus(
            FrameworkManager.getContext(),
            UTPageStatus.UT_H5_IN_WebView
        )
        MetaLogTracker.getInstance()
            .updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView)
        mMethodRelativeLayout = `$`<InputMethodRelativeLayout>(R.id.container)
        initToolbar()
        initNestedScroll()
        initStateView()
        initKeyboardLayout()
        if (mTransparent) {
            mMethodRelativeLayout?.setBackgroundResource(R.color.transparent_00)
            mScrollView?.setBackgroundResource(R.color.transparent_00)
            mStateView?.setBackgroundResource(R.color.transparent_00)
        }
    }

    private fun initKeyboardLayout() {
        mViewKeyboard = findViewById(R.id.view_keyboard)
        mMethodRelativeLayout?.setInTranslucentMode()
        if(mAdjustKeyBoard) {
            mMethodRelativeLayout?.enableLayoutListener()
        }else{
            mMethodRelativeLayout?.disableLayoutListener()
        }

        mMethodRelativeLayout!!.setOnKeyboardStateChangedListener(object : InputMethodRelativeLayout.OnKeyboardStateChangedListener {
            override fun onKeyboardStateChanged(previewHeight: Int, softKeyboardHeight: Int) {
                setKeyBoardHeight(softKeyboardHeight)
            }
        })
    }



    private fun initNestedScroll() {
        val view = `$`<WebNestedScrollView>(R.id.nested_scrollview)
        view?.setNestedScrollingEnabled(mIsNestedScrollingEnabled)
        mScrollView = view
    }

    private fun initStateView() {
        val view = `$`<NGStateView>(R.id.state_view)
        view?.setNestedScrollingEnabled(mIsNestedScrollingEnabled)
        view?.setOnErrorToRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mContainerFragment.refresh()
            }
        })
        view?.setEnablePageMonitor(false)
        mStateView = view
    }

    private fun initToolbar() {
        mToolbar = `$`<ToolBar>(R.id.tool_bar) ?: return
        if (mFullscreen) {
            //全屏模式隐藏toolbar
            if (BundleUtils.getBoolean(getBundleArguments(), "dark_style")) {
                mMethodRelativeLayout?.setBackgroundColor(ColorUtils.COLOR_TEXT_PRIMARY)
            }
            mToolbar?.let {
                GoneUtil.setGone(it)
            }
        } else {
            if (mHasToolbar) {
                GoneUtil.setVisible(mToolbar!!)
                mToolbar?.setTitle(mTitle)
                mToolbar?.setListener(ToolBarActionListener())
                mDownloadFlyAnim =
                    DownloadFlyAnim(mRootView, mToolbar?.rightDownloadBtn)
            } else {
                GoneUtil.setGone(mToolbar!!)
                mMethodRelativeLayout?.rootView?.setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0)
            }
        }
    }

    override fun getSimpleName(): String? {
        if (!mHasInit) {
            return null
        }
        return mContainerFragment.actualUrl
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun getSourceView(): View? {
        return mContainerFragment.coreView
    }

    override fun getSourceType(): String {
        return "container"
    }




    private fun isTopFragmentCover(): Boolean {
        var isCover = this.isCovered
        var parentFragment = this.parentFragment
        while (parentFragment != null) {
            if (parentFragment is BaseFragment) {
                isCover = parentFragment.isCovered()
            }
            parentFragment = parentFragment.parentFragment
        }
        return isCover
    }

    private fun onContainerBackground() {
        if (mIsContainerForeground) {
            mIsContainerForeground = false
            mContainerFragment.onContainerBackground()
        }
    }

    private fun onContainerForeground() {
        if (!mIsContainerForeground) {
            mIsContainerForeground = true
            mContainerFragment.onContainerForeground()
        }
    }
    private fun onReceivedTitle(title: String?) {
        //如果title 以http开头，就忽略掉
        if (title != null && !title.startsWith("http")) {
            mToolbar?.setTitle(title)
        }
        if (title != null) {
            if (title.isNotEmpty() && mStateView?.state !==
                NGStateView.ContentState.ERROR
            ) {
                showContent()
            }
        }
    }

    override fun getWebPageUrl(): String? {
        return mContainerFragment.actualUrl
    }

    override fun getPageName(): String? {
        val pageName = super.getPageName()
        if (pageName != null) {
            return pageName
        } else {
            val bundle = getBundleArguments()
            if (bundle != null) {
                var url = bundle.getString("url")
                if (url != null && url.contains("?")) {
                    url = url.substring(0, url.indexOf("?"))
                    return url
                }
            }
        }
        return simpleName
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = getBundleArguments()?.getString("preload_tag")
        val fragment = ContainerFragmentCache.getInstance().takeFragment(url)
        mContainerFragment = fragment ?: ContainerFragment()
        setPreRenderType()
        val args = mContainerFragment.getOrCreateArguments()
        val bundle = this.getBundleArguments()
        if (bundle != null) {
            args.putLong(
                "container_start_time",
                mContainerStartTime
            )
            args.putAll(bundle)
        }

        mPageMonitor.setCoreViewName(mContainerFragment.coreView?.javaClass?.simpleName)

        mContainerFragment.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(isPreLoad: Boolean) {

                mPageMonitor.setCoreViewName(mContainerFragment.coreView?.javaClass?.simpleName)

                Logger.debug("$TAG onPageStart, preload: $isPreLoad")
                mPageMonitor.markPageStart()
                if (mEnableShowLoadingView) {
                    mStateView?.let {
                        GoneUtil.setVisible(it)
                    }
                    mStateView?.setState(NGStateView.ContentState.LOADING)
                }
            }

            override fun onPageFinish(isPreLoad: Boolean) {
                Logger.debug("$TAG onPageFinish, preload: $isPreLoad")
                if (isPreLoad) {
                    mPageMonitor.markPageStart()
                }
                val coreView = mContainerFragment.coreView
                    if (coreView is WVUCWebView) {
                        PerformanceScriptInjector.injectPerformanceJs(
                            mPageMonitor,
                            coreView
                        )
                }
                showContent()
            }

            override fun onPageError(
                isPreLoad: Boolean,
                errorCode: String,
                errorMsg: String?
            ) {
                Logger.debug(
                    "$TAG onPageError, preload: $isPreLoad, errorCode:$errorCode, errorMsg:$errorMsg"
                )
                mStateView?.let { GoneUtil.setVisible(it) }
                mStateView?.state = NGStateView.ContentState.ERROR
                mPageMonitor.onPageError(errorCode, errorMsg)

            }

            override fun onPageJsError(
                isPreLoad: Boolean,
                errorCode: String,
                errorMsg: String?
            ) {
                Logger.debug("$TAG onPageJsError, preload: $isPreLoad")
            }

            override fun onPageDowngrade(
                isPreLoad: Boolean,
                downgradeUrl: String?,
                errorCode: String,
                errorMsg: String?
            ) {
                Logger.debug(
                    "$TAG onPageDowngrade preload: " + isPreLoad + ""
                        + ",  downgradeUrl:" + downgradeUrl + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg
                )
            }

            override fun onReceiveTitle(title: String) {
                Logger.debug(
                    "$TAG onReceiveTitle, title: $title"
                )
                onReceivedTitle(title)
            }
        })

        mContainerFragment.setContainerStatListener(object : IContainerStatEventListener {
            override fun onStat(data: ContainerStat) {
                Logger.debug("$TAG ====================页面统计触发====================")
                Logger.debug("$TAG 统计字段：$data")
                Logger.debug("是否离屏渲染：" + data.getStatMap()["isPreload"])
                Logger.debug("$TAG 统跳时间：" + data.getNavSpent())
                Logger.debug("$TAG 容器创建时间：" + data.getContainerSpent())
                Logger.debug("$TAG 页面加载耗时：" + data.getPageSpent())
                Logger.debug("$TAG 总体耗时：" + data.getTotalTimeSpent())
                BizLogBuilder2.makeTech("unified_container")
                    .put(data.getStatMap())
                    .commit()
            }
        })

        val eventListener = WebViewEventListener()

        val client = CallbackWebViewClient(requireContext(), eventListener)
        mContainerFragment.setContainerWebViewClient(client)
        mContainerFragment.setContainerWebChromeClient(
            CallbackChromeClient(object : ProgressTitleCallback {
                override fun onProgressChanged(webView: WebView?, percent: Int) {
                    if (percent >= 95 && client.mainFrameErrorCode == null) {
                        showContent()
                    }
                }

                override fun onReceivedTitle(webView: WebView?, title: String?) {
                    this@CaldeTroFragment.onReceivedTitle(title)
                }

                override fun getCurrentFragmentName(): String {
                    return CaldeTroFragment::class.java.getName()
                }
            })
        )
        mContainerFragment.setBridgeSource(this)
        val transaction = childFragmentManager.beginTransaction()
            .replace(R.id.containerFragment, mContainerFragment)

        transaction.commitAllowingStateLoss()
        transaction.runOnCommit {
            Logger.debug("$TAG container fragment attach!")
            if (mTransparent) {
                val view = mContainerFragment.coreView ?: return@runOnCommit
                view.setBackgroundColor(ColorUtils.COLOR_TEXT_PRIMARY)
                val drawable = view.background
                if (drawable != null) {
                    drawable.alpha = 0
                }
            }
        }
        mHasInit = true
    }

    override fun setTitle(title: String?) {
        mToolbar?.setTitle(title)
    }

    private fun setKeyBoardHeight(softHeight: Int) {
        val layoutParams = mViewKeyboard.layoutParams
        layoutParams.height = softHeight
        mViewKeyboard.layoutParams = layoutParams
    }

    class WebViewEventListener : ErrorPageCallback {
        override fun onMainFrameError(errorCode: String, errorDesc: String?) {}

        override fun pageFinish() {}

        override fun doUpdateVisitedHistory(
            view: WebView?,
            url: String?,
            isReload: Boolean
        ) {
        }

        override fun getCurrentFragmentName(): String {
            return CaldeTroFragment::class.java.getName()
        }
    }

    override fun onBackground() {
        super.onBackground()
        if (isTopFragmentCover()) {
            onContainerBackground()
        }
        mMethodRelativeLayout?.disableLayoutListener()
    }

    override fun onForeground() {
        super.onForeground()
        if (!isTopFragmentCover()) {
            onContainerForeground()
        }
        if(mAdjustKeyBoard){
            mMethodRelativeLayout?.enableLayoutListener()
        }

    }

    private fun setPreRenderType(){
        val coreView = mContainerFragment.coreView
        if(coreView != null && coreView is PreRenderWebView){
            mPageMonitor?.setPreload(coreView.isPreLoad)
        }else{
            mPageMonitor?.setPreload(false)
        }
    }

    class ToolBarActionListener : ToolBar.ToolBarListenerAdapter() {
        override fun onBackClick() {
            NGNavigation.goBack()
        }

        override fun onRightIcon1Click() {
            PageRouterMapping.MESSAGE_CENTER.jumpTo()
        }

        override fun onDownloadBtnClick() {
            PageRouterMapping.DOWNLOAD_MANAGER.jumpTo()
        }

        override fun onRightIcon2Click() {
            PageRouterMapping.DOWNLOAD_MANAGER.jumpTo()
        }
    }

    override fun onBackPressed(): Boolean {
        return if (super.onBackPressed()) {
            true
        } else mContainerFragment.goBack()

    }

    override fun onBridgeCallback(callbackId: String?, data: Any?) {
        //ignore
    }

    override fun onBridgeEvent(eventType: String?, eventData: Any?, originParams: Any?) {
        //ignore
    }

    override fun onDestroy() {
        super.onDestroy()
        mDownloadFlyAnim?.destory()
    }


    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure? {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure()
            mRefreshOptions?.intervalMillis = 10 * 60 * 1000L
        }
        return mRefreshOptions
    }

    override fun onForegroundRefresh() {
        if (mForegroundRefresh) {
            val coreView = mContainerFragment.coreView
            if (coreView is WVUCWebView) {
                WVStandardEventCenter.postNotificationToJS(
                    coreView,
                    "event_on_foreground_refresh",
                    ""
                )
            }
        }
    }

    override fun onPageLoadBizComplete(duration: Long) {
        mPageMonitor.setBizCompleteTime(duration)
    }

    private fun showContent() {
        if (mStateView?.state !== NGStateView.ContentState.CONTENT) {
            mPageMonitor.markContentShown()
            mStateView?.state = NGStateView.ContentState.CONTENT
        }
    }

    override fun onStop() {
        super.onStop()
        mDownloadFlyAnim?.stopPlayAnim()
    }
}
