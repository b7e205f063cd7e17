/*
 * Runs a home screen of web tabs. It loads the tab list from TabConfigParser and turns each tab
 * into a page of one shared container class that carries the tab's url, then binds these pages to
 * a ViewPager2 and an NgTabLayout. The first tab shown comes from the "tabId" or "index"
 * arguments, and onNewIntent reuses the same path. Delayed tasks start a popup check and subscribe
 * to app foreground and background events. Each foreground event repeats the popup check and
 * starts DownloadService. onInitView must run initPager first, because every lookup relies on the
 * lateinit pager, tab layout and adapter.
 */
package cn.brivovia.gamemanager.modules.main.home

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import app.lifecycle.ActivityStatusManager2
import app.keys2.BundleUtils2
import cn.brivovia.download.core.DownloadService
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabView
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter
import cn.brivovia.gamemanager.business.common.ui.viewpager.PagerHelper
import cn.brivovia.gamemanager.gamemanagerapi.R
import cn.brivovia.gamemanager.modules.main.home.model.TabConfigParser
import cn.brivovia.gamemanager.modules.main.home.pop.popnode.PopupDialogController
import app.util.BundleBuilder2
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import app.pull.Pullable
import app.threads2.TaskExecutors

/**
 * 沙盒
 */
class SandBoxHomeFragment : BaseBizRootViewFragment(), ActivityStatusManager2.AppStateListener {
    /**
     * Filled once by setupFragmentList and then handed to the adapter as its dataList.
     */
    private val mFragmentInfoList = ArrayList<LazyFragmentStatePageAdapter.FragmentInfo>()
    private lateinit var mViewPager: ViewPager2
    private lateinit var mTabLayout: NgTabLayout
    private lateinit var mAdapter: HomeLazyFragmentStatePageAdapter
    /**
     * Becomes true only when the first delayed popup check runs, so foreground events before that
     * skip the check.
     */
    private var mHasFirstCheckShowPopupDialog = false
    private val mModel: TabConfigParser = TabConfigParser()

    /**
     * Null when the adapter has not yet created the page at the selected tab position.
     */
    private val currentFragment: BaseFragment?
        get() {
            val curPos = mTabLayout.currentPos
            return mAdapter.getFragmentByPos(curPos)
        }

    /**
     * 根据tabId 获取tab位置
     */
    private fun getIndexByTabId(tabId: String): Int {
        // The loop never breaks, so with duplicate tabIds the last match wins. With tabs [home,
        // playing], "playing" gives 1 and any unknown id gives 0.
        var index = -1
        val dataList: List<LazyFragmentStatePageAdapter.FragmentInfo> = mAdapter.dataList

        for (i in dataList.indices) {
            val fragmentInfo: LazyFragmentStatePageAdapter.FragmentInfo = dataList[i]
            val topTabData: TopTabViewData? = fragmentInfo.topTabData
            if (topTabData?.tabId == tabId) {
                index = i
            }
        }
        return if (index >= 0) index else 0
    }

    private fun initPager() {
        mViewPager = findViewById(R.id.view_pager)
        mTabLayout = findViewById(R.id.tab_layout)

        // Swiping is off, so pages change only through tab selection.
        mViewPager.isUserInputEnabled = false
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.offscreenPageLimit = 2

        mAdapter = HomeLazyFragmentStatePageAdapter(childFragmentManager, lifecycle, null)
        // The list must be filled before it is assigned to the adapter and the adapter is
        // attached.
        setupFragmentList()
        mAdapter.dataList = mFragmentInfoList
        mViewPager.adapter = mAdapter
        PagerHelper.bindViewPager2WithScroll(
            mTabLayout, mViewPager, false,
            NgTabView.getDefaultType()
        )
        // Falls back to the first tab when the arguments name no usable tab.
        if (!jumpToTabByBundle(bundleArguments)) {
            mTabLayout.selectTab(0)
        }
    }

    private fun initPopWindow() {
        // The flag is set before the first check, so later foreground events may check again. The
        // listener is added only if the view still exists, because onDestroyView removes it.
        TaskExecutors.postToMainDelayed(1500L) {
            mHasFirstCheckShowPopupDialog = true
            PopupDialogController.getInstance().startPopupDialogCheck(
                this@SandBoxHomeFragment,
                Bundle()
            )
            if (view != null) {
                ActivityStatusManager2.getInstance().addListener(this@SandBoxHomeFragment)
            }
        }
        // This message is posted on its own shorter timer and does not wait for the popup check.
        TaskExecutors.postToMainDelayed(500L) {
            sendMessage("home_page_created")
        }
    }

    private fun jumpToTabByBundle(data: Bundle): Boolean {
        var tab: String? = null
        // Returning false lets initPager select tab 0. onNewIntent ignores the result.
        if (!data.containsKey("index") && !data.containsKey("tabId")) {
            return false
        }
        // A non-empty tabId takes precedence over "index".
        tab = BundleUtils2.getString(data, "tabId", "")

        // 如果获取不到tabName，试着获取idx来转换
        if (TextUtils.isEmpty(tab)) {
            // The index is mapped to that tab's id. With 3 tabs, index 1 gives the second tab's
            // id, while index 5 gives "" and the method returns false.
            val tabIndex = BundleUtils2.getInt(data, "index", -1)
            if (tabIndex < 0) {
                return false
            }
            tab = if (tabIndex >= mAdapter.dataList.size) {
                ""
            } else {
                val fragmentInfo: LazyFragmentStatePageAdapter.FragmentInfo =
                    mAdapter.dataList.get(tabIndex)
                val topTabData: TopTabViewData? = fragmentInfo.topTabData
                val temp: String? = topTabData?.tabId
                if (temp != null) temp else ""
            }
        }
        if (TextUtils.isEmpty(tab)) return false

        // An id that matches no tab is replaced by the first tab's id, so a stale id still selects
        // a tab.
        var hasTab = false
        for (fragmentInfo in mAdapter.dataList) {
            val topTabData: TopTabViewData? = fragmentInfo.topTabData
            val temp: String? = topTabData?.tabId
            if (temp == tab) hasTab = true
        }
        if (!hasTab && mAdapter.dataList.size > 0) {
            val fragmentInfo: LazyFragmentStatePageAdapter.FragmentInfo =
                mAdapter.dataList.get(0)
            val topTabData: TopTabViewData? = fragmentInfo.topTabData
            tab = topTabData?.tabId
        }
        val tabIndex = this.getIndexByTabId(
            tab!!
        )
        // Removing the keys consumes them, so the same bundle will not jump again if it is read
        // later.
        data.remove("tabId")
        data.remove("index")

        mTabLayout.selectTab(tabIndex)
        return true
    }

    private fun setFragmentInfo(
        topTabViewData: TopTabViewData,
        paramsBundle: Bundle
    ): LazyFragmentStatePageAdapter.FragmentInfo {
        // Every tab uses the same container page. Only paramsBundle (url and flags) differs.
        return LazyFragmentStatePageAdapter.FragmentInfo(
            PageRouterMapping.PAGE_UNIFIED_CONTAINER.targetClassName,
            topTabViewData, object : LazyFragmentStatePageAdapter.FragmentIdGenerator() {
                // The tab's id serves as the fragment id, and the Long variant derives its value
                // from that id's hashCode, or 0 for null.
                override fun getFragmentId(): String? {
                    return topTabViewData.tabId
                }

                override fun getFragmentId(oldFragmentId: String?): Long {
                    return if (oldFragmentId != null) oldFragmentId.hashCode()
                        .toLong() else 0
                }

                override fun describeContents(): Int {
                    return 0
                }

                // Writes nothing, so parcelling keeps no state of this generator.
                override fun writeToParcel(dest: Parcel, flags: Int) {
                }
            }, paramsBundle
        )
    }

    private fun setupFragmentList() {
        val tabList = mModel.loadTabList()

        if (tabList != null) {
            for (data in tabList) {
                val builder = BundleBuilder2()
                    .putString("url", data.url)
                    .putBoolean("fullscreen", true)
                    .putBoolean("has_tolbar", false)

                // Only the tab whose id is "playing" gets the "playList" preload tag.
                if ("playing" == data.tabId) {
                    builder.putString("preload_tag", "playList")
                }
                val bundle = builder.create()
                mFragmentInfoList!!.add(
                    setFragmentInfo(
                        data,
                        bundle
                    )
                )
            }
        }
    }

    /**
     * The popup check is skipped until the first delayed check has run or while a popup is already
     * showing. The download service starts on every foreground event either way.
     */
    override fun onAppIntoForeground() {
        if (mHasFirstCheckShowPopupDialog) {
            val isPopWindowShowing = PopupDialogController.getInstance().isPopWindowShowing
            if (!isPopWindowShowing) {
                PopupDialogController.getInstance().startPopupDialogCheck(
                    this@SandBoxHomeFragment,
                    BundleBuilder2().putBoolean("IS_FOREGROUND", true).create()
                )
            }
        }
        tryStartDownloadService()
    }

    override fun onAppIntoBackground() {
    }

    override fun onBackPressed(): Boolean {
        // The popup controller consumes back presses first, and only unhandled ones reach the base
        // class.
        return if (PopupDialogController.getInstance().goBack()) {
            true
        } else super.onBackPressed()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sandbox_home, container, false)
    }

    override fun onInitView() {
        initPager()
        initPopWindow()
    }

    override fun onNewIntent(bundle: Bundle) {
        super.onNewIntent(bundle)
        jumpToTabByBundle(bundle)
    }

    override fun onDestroyView() {
        // Pairs with the delayed addListener in initPopWindow, so a destroyed view stops receiving
        // app state events.
        ActivityStatusManager2.getInstance().removeListener(this)
        super.onDestroyView()
    }

    fun tryStartDownloadService() {
        // Starts the service only while a context exists.
        if (context != null) {
            val intent = Intent(context, DownloadService::class.java)
            if (context != null) {
                context!!.startService(intent)
            }
        }
    }

    override fun createSwipeBackLayout(): View? {
        return null
    }

    class HomeLazyFragmentStatePageAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        pullChecker: Pullable?
    ) :
        LazyFragmentStatePageAdapter(fm, lifecycle, pullChecker) {
        /**
         * Maps page position to the fragment built for it. A recreated position overwrites its
         * entry, and entries are never removed.
         */
        private val mFragments = SparseArray<Fragment>()

        override fun createFragment(position: Int): Fragment {
            // Each created page is recorded so the getFragmentBy lookups can find it later.
            mFragments.put(position, super.createFragment(position))
            return mFragments.get(position)
        }

        /**
         * Fragments are cast to BaseFragment, so every page is expected to be one.
         */
        fun getFragmentByPos(position: Int): BaseFragment? {
            var fragment: BaseFragment? = null
            // 根据分页的index 获取到对应的 fragment
            val fragmentCount = mFragments.size()
            // Returns null for a page not yet created.
            if (mFragments.indexOfKey(position) >= 0) {
                fragment = mFragments[position] as BaseFragment?
            }
            return fragment
        }

        /**
         * Unlike getIndexByTabId, this stops at the first matching tab and yields null if that
         * page has not been created.
         */
        fun getFragmentByTabId(tabId: String): BaseFragment? {
            var i = 0
            for (o in dataList) {
                val topTabData: TopTabViewData? = o.topTabData
                val temp: String? = topTabData?.tabId
                if (temp == tabId) {
                    return mFragments[i] as BaseFragment?
                }
                i++
            }
            return null
        }
    }

    /**
     * Always reports this fragment as a parent.
     */
    override fun isParent(): Boolean {
        return true
    }
}
