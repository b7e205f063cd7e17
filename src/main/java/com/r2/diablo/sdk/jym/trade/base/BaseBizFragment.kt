/*
 * Handles page analytics for a fragment and builds the spm strings that link one page to the next.
 * A page_view is sent once per instance, but only after loadComplete has been called and the page
 * is in the foreground, so whichever comes second triggers it. After that, each background reports
 * page_time measured from the latest foreground, and destroy reports a single page_exit measured
 * from the page view. The tech* methods report load start, fail, complete and empty, and their
 * durations are measured from techLoadStart. Each event is stamped with the current spm and the
 * optional extension JSON.
 */
package com.r2.diablo.sdk.jym.trade.base

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.stat.BizLogBuilder
import com.r2.diablo.sdk.jym.trade.stat.BizLogPage
import app.activity.BundleWrapper
import framework.FrameworkFacade

/**
 * 专注于业务埋点的 Fragment，将页面的信息（页面标识、参数）等与埋点参数透传绑定
 */
abstract class BaseBizFragment : BaseFragment(), BizLogPage {

    /**
     * 宿主 Activity，默认取框架配置中的值
     */
    override fun getHostActivity(): Class<out Any?>? = FrameworkFacade.getInstance().config.hostActivity

    override fun getBizLogPageName(): String? = null

    /**
     * 页面业务的扩展参数，用于存放业务信息
     */
    open fun getPageBizLogExtArgs(): JSONObject? = null

    /**
     * Walks up the parentFragment chain to the outermost fragment, so nested children read the
     * same arguments wrapper as their root. Returns null if that root is not a BaseFragment.
     */
    override fun getBizLogPageBundleWrapper(): BundleWrapper? {
        // 向上找到最顶层的Fragment，获取其BundleWrapper
        var parentFragment: Fragment = this
        while (parentFragment.parentFragment != null) {
            parentFragment = parentFragment.parentFragment!!
        }
        if (parentFragment is BaseFragment) {
            return parentFragment.bundleWrapper
        }
        return null
    }

    open fun getCurrentFragment(): BaseBizFragment? = null

    override fun onForeground() {
        super.onForeground()
        tryPageView()
    }

    override fun onBackground() {
        super.onBackground()
        tryPageTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        tryPageExit()
    }

    /**
     * A null position stays null and becomes "0" in the string form.
     */
    fun generateCurrentSpm(block: String? = null, position: Int? = null): String? {
        return generateCurrentSpm(block, position?.toString())
    }

    /**
     * Example: page name "detail", block "list" and position 3 give "gcmall.detail.list.3". With
     * all of them null the result is "gcmall.0.0.0".
     */
    fun generateCurrentSpm(block: String? = null, position: String?): String? {
        return "gcmall" + "." + (getBizLogPageName() ?: "0") + "." + (block ?: "0") + "." + (position
            ?: "0")
    }

    fun putSpmBundle(bundle: Bundle?, block: String? = null, position: Int? = null) =
        putSpmBundle(bundle, block, position?.toString())

    /**
     * This is the spm that the root fragment was opened with. It is read from its wrapper on every
     * access.
     */
    val spmInBundle: String?
        get() {
            return getBizLogPageBundleWrapper()?.getString("spm")
        }

    /**
     * Fills the bundle passed in, or a new one, and returns it. It writes this page's spm as "spm"
     * and the incoming spm, if any, as "spm1", so the next page receives both links of the chain.
     */
    fun putSpmBundle(bundle: Bundle?, block: String? = null, position: String?): Bundle {
        val nonNullBundle = bundle ?: Bundle()
        // 拼接为: "gcmall" + "." + pageName + "." + block + "." + position

        nonNullBundle.putString("spm", generateCurrentSpm(block, position))
        //上一个页面如果也有spm，那么就绑定spm1
        spmInBundle?.let { nonNullBundle.putString("spm1", it) }
        return nonNullBundle
    }

    var mLoadComplete: Boolean = false

    /**
     * Never reset here, so returning to the foreground does not send page_view again.
     */
    var mPageViewDone: Boolean = false
    private var mPageExitDone: Boolean = false
    private var mPageViewStartTime: Long = 0L
    private var mVisibleTime: Long = 0L
    open fun ignoreAutoPageStat(): Boolean = false
    open fun ignoreAutoPageViewStat(): Boolean = false

    private fun tryPageView() {
        if (ignoreAutoPageStat()) return
        // Updated on every foreground, even after the page view, so page_time covers only the
        // latest visible span.
        mVisibleTime = SystemClock.uptimeMillis()
        if (mPageViewDone) return
        //必须页面显示且页面加载完成
        if (mLoadComplete && isForeground) {
            mPageViewDone = true
            // Recorded even when page_view itself is suppressed, so page_exit still has a start
            // time.
            mPageViewStartTime = SystemClock.uptimeMillis()
            if (!ignoreAutoPageViewStat()) {
                BizLogBuilder.createPage("page_view")
                    .fillFromPage(generateCurrentSpm(), this)
                    .addJson(getPageBizLogExtArgs())
                    .commit2()
            }
        }
    }

    open fun tryPageTime() {
        if (ignoreAutoPageStat()) return
        // Example: foreground at 1000 ms and background at 4500 ms send a duration of 3500.
        if (mPageViewDone && mLoadComplete) {
            BizLogBuilder.createPage("page_time")
                .fillFromPage(generateCurrentSpm(), this)
                .putExtra("duration", SystemClock.uptimeMillis() - mVisibleTime)
                .addJson(getPageBizLogExtArgs())
                .commit2()
        }
    }

    private fun tryPageExit() {
        if (ignoreAutoPageStat()) return
        // Sent at most once, and only if a page view happened.
        if (mPageViewDone && !mPageExitDone) {
            mPageExitDone = true
            val duration = SystemClock.uptimeMillis() - mPageViewStartTime
            BizLogBuilder.createPage("page_exit")
                .fillFromPage(generateCurrentSpm(), this)
                .putExtra("duration", duration)
                .addJson(getPageBizLogExtArgs())
                .commit2()
        }
    }

    fun loadComplete() {
        // The listener is told on every call, including repeats, while the page-view logic runs
        // only on the first. If techLoadStart was never called, the start time is 0 and the
        // duration equals the raw uptime.
        SolleToFacade.pageStatusListener?.loadComplete(getPageBizLogExtArgs(), SystemClock.uptimeMillis() - mTechPageLoadStartTime)
        if (!mLoadComplete) {
            mLoadComplete = true
            tryPageView()
        }
    }

    private var mTechPageLoadStartTime = 0L

    /**
     * Call this before loadComplete or techLoadComplete so their durations have a real start.
     */
    fun techLoadStart() {
        mTechPageLoadStartTime = SystemClock.uptimeMillis()
        SolleToFacade.pageStatusListener?.loadStart(getPageBizLogExtArgs())
        BizLogBuilder.createTech("load_page_start")
            .fillFromPage(generateCurrentSpm(), this)
            .addJson(getPageBizLogExtArgs())
            .commit2()
    }

    fun techLoadFailed(errorCode: Int? = 0, errorMessage: String? = null) {
        SolleToFacade.pageStatusListener?.loadFailed(getPageBizLogExtArgs(), errorCode, errorMessage)
        BizLogBuilder.createTech("load_page_fail")
            .fillFromPage(generateCurrentSpm(), this)
            .putExtra("code", errorCode)
            .putExtra("message", errorMessage)
            .addJson(getPageBizLogExtArgs())
            .commit2()
    }

    fun techLoadComplete() {
        BizLogBuilder.createTech("load_page_complete")
            .fillFromPage(generateCurrentSpm(), this)
            .putExtra("duration", SystemClock.uptimeMillis() - mTechPageLoadStartTime)
            .addJson(getPageBizLogExtArgs())
            .commit2()
    }

    fun techLoadEmpty() {
        BizLogBuilder.createTech("load_page_empty")
            .fillFromPage(generateCurrentSpm(), this)
            .addJson(getPageBizLogExtArgs())
            .commit2()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 处理页面返回事件
     */
    fun popFragment() {
        // Does nothing when there is no activity or it is finishing. A BaseActivity pops through
        // its own method, and any other activity pops its fragment back stack immediately.
        activity?.takeIf { !it.isFinishing }?.let {
            if (it is BaseActivity) {
                it.popCurrentFragment()
            } else {
                it.supportFragmentManager.popBackStackImmediate()
            }
        }
    }
}
