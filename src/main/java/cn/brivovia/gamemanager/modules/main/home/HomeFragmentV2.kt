/*
 * Hosts the home page as a ViewPager2 of tab pages built from the feature-list config, with a
 * HomeAppBar that selects pages by tab id. onInitView builds the FragmentInfo list, hands it to a
 * lazy state adapter and picks the first tab from the arguments, the config default or the first
 * entry. It then starts the popup check and the foreground listener after a delay. Config
 * refreshes go through updateTabFragment, and new intents go through jumpToTabByBundle. Back
 * presses go to the popup controller first, then to the selected tab's fragment.
 */
package cn.brivovia.gamemanager.modules.main.home

import android.net.Uri
import android.os.Build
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
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import androidx.viewpager2.widget.ViewPager2
import app.activity.FrameworkManager
import app.activity.Notification2
import app.feature.FeatureListManager
import app.keys2.BundleUtils2
import app.lifecycle.ActivityStatusManager2
import app.pull.Pullable
import app.threads2.TaskExecutors
import app.util.BundleBuilder2
import app.config.store.ConfigUpdateListener
import app.prefs2.SdkEnvironment
import anchor.AnchorController
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter.FragmentIdGenerator
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter.FragmentInfo
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.pop.popnode.PopupDialogController
import cn.brivovia.gamemanager.modules.main.home.view.BottomTabFactory
import cn.brivovia.gamemanager.modules.main.home.view.HomeAppBar
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper
import cn.brivovia.library.appconfigs.NGAppConfigs
import cn.brivovia.library.featurelist.pojo.FeatureListConfig
import cn.brivovia.library.uikit.ansyncinflate.AsyncInflateManager
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.UriBundleParser
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import keep.KeepAnnotation
import log.Logger2

/**
 * 首页，基页
 */
@KeepAnnotation
class HomeFragmentV2 : BaseBizRootViewFragment(), AnchorController,
    ActivityStatusManager2.AppStateListener {

    /**
     * Snapshot of FeatureListManager.config taken at the start of initTabFragment;
     * updateTabFragment rebuilds the tabs only when the live config no longer equals it.
     */
    private var mLastInitConfig: FeatureListConfig? = null

    private lateinit var mHomeAppBar: HomeAppBar

    /**
     * Stays false until the delayed first popup check runs, so onAppIntoForeground cannot start a
     * foreground check before the initial one.
     */
    private var mHasFirstCheckShowPopupDialog = false

    private lateinit var mFragmentPageAdapter: HomeLazyFragmentStatePageAdapter

    /**
     * Assigned in initViewPager; updateTabFragment and the tab listener both use it, so neither
     * may run before onInitView.
     */
    lateinit var mViewPager2: ViewPager2

    /**
     * Rebuilt in place by initTabFragment (cleared, then filled), so element i is page position i
     * in the adapter that receives this list as its dataList.
     */
    private val mFragmentInfoList = ArrayList<FragmentInfo>()

    /**
     * Holds the tab id of the last config entry with defSelected true; initTabFragment never
     * clears it, so a value from an earlier config survives when the new config marks no default.
     */
    private var defSelectedTabId: String? = null

    init {
        // Shared-element moves take 400 ms on entry, while the return transition is set to 0 ms,
        // so going back is instant.
        sharedElementEnterTransition =
            TransitionInflater.from(SdkEnvironment.getInstance().application)
                .inflateTransition(android.R.transition.move).setDuration(400)
        sharedElementReturnTransition =
            TransitionInflater.from(SdkEnvironment.getInstance().application)
                .inflateTransition(android.R.transition.move).setDuration(0)

        // 禁用fragment的动画
        setCustomAnimations(0, 0, 0, 0)
    }


    override fun isParent(): Boolean {
        return true
    }

    /**
     * 配置更新后，若需要刷新则更新tab
     */
    private fun checkNeedUpdateAfterConfigsUpdate() {
        // The listener ignores updates unless NGAppConfigs reports that a refresh is required, and
        // only then compares configs in updateTabFragment.
        NGAppConfigs.addCallback(object : ConfigUpdateListener {
            override fun onUpdated() {
                //不需要刷新时直接返回
                if (!NGAppConfigs.isRefreshRequired()) {
                    return
                }
                //更新tab
                updateTabFragment()
            }
        })
    }

    /**
     * Rebuilds the tabs and bar only when no config was recorded or the current config differs
     * from it, and keeps the selected tab when its id survives. Example: with old tabs a, b, c and
     * b selected, new tabs a, c select a (the first), while new tabs a, b select b. It expects the
     * rebuilt list to have at least one entry.
     */
    fun updateTabFragment() {
        if (mLastInitConfig == null || mLastInitConfig != FeatureListManager.config) {
            // The fake drag started here is ended by the tab listener set in onInitView before
            // that listener moves the pager.
            mViewPager2.beginFakeDrag()
            initTabFragment() //会更新 mFragmentInfoList 对象
            var listData = BottomTabFactory.buildAppBarItems()
            mHomeAppBar.setData(listData, true)
            // The adapter is given the freshly rebuilt list so that its positions match the new
            // bar items.
            mFragmentPageAdapter.dataList = mFragmentInfoList
            var hasId = ""
            if (mFragmentInfoList.get(0).topTabData?.tabId != null) {
                hasId = mFragmentInfoList.get(0).topTabData?.tabId ?: ""
            }
            for (mFragmentInfo in mFragmentInfoList) {
                val tmpId = mFragmentInfo?.topTabData?.tabId
                tmpId?.let {
                    if (tmpId == mHomeAppBar.selectTabId) {
                        hasId = tmpId
                    }
                }

            }
            mHomeAppBar.selectTab(hasId, false)

        }

    }

    /**
     * Hands the login check to TaskExecutors instead of running the account calls inline here.
     */
    private fun checkSTLogin() {
        TaskExecutors.execute(StLoginChecker)
    }

    /**
     * Auto-login runs only when the account layer is initialized and the account manager reports
     * either a current or an old login.
     */
    private object StLoginChecker : java.lang.Runnable {
        override fun run() {
            if (AccountHelper.isAccountInitialized()) {
                if (AccountHelper.getAccountManager().isLogin || AccountHelper.getAccountManager().isOldLogin) {
                    AccountHelper.getAccountManager().autoLogin()
                }
            }
        }
    }

    /**
     * The IS_FOREGROUND flag separates these re-checks from the first check, which passes an empty
     * bundle, and nothing is started while a popup is already showing.
     */
    override fun onAppIntoForeground() {
        if (mHasFirstCheckShowPopupDialog && !PopupDialogController.getInstance()
                .isPopWindowShowing
        ) {
            PopupDialogController.getInstance().startPopupDialogCheck(
                this, BundleBuilder2()
                    .putBoolean("IS_FOREGROUND", true)
                    .build()
            )
        }
    }

    override fun onAppIntoBackground() {}

    /**
     * The popup controller gets the first chance. After that, the selected tab's answer is
     * returned as is, even false, and super is consulted only when no tab fragment exists.
     */
    override fun onBackPressed(): Boolean {
        if (PopupDialogController.getInstance().goBack()) {
            return true
        }
        val currentFragment = getCurrentFragment()
        if (currentFragment != null) {
            return currentFragment.onBackPressed()
        }
        return super.onBackPressed()
    }

    /**
     * These three registrations last for the whole fragment lifetime, across view recreation, and
     * onDestroy removes the same three names.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FrameworkManager.getInstance().environment
            .registerNotification("base_biz_slide_home_bottom_nav", this)

        FrameworkManager.getInstance().environment
            .registerNotification("base_biz_first_download_task_start", this)
        FrameworkManager.getInstance().environment
            .registerNotification("msg_main_activity_resumed", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FrameworkManager.getInstance().environment
            .unregisterNotification("base_biz_slide_home_bottom_nav", this)
        FrameworkManager.getInstance().environment
            .unregisterNotification("base_biz_first_download_task_start", this)
        FrameworkManager.getInstance().environment
            .unregisterNotification("msg_main_activity_resumed", this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with addListener in the delayed popup check, which adds nothing once the view is
        // destroyed.
        ActivityStatusManager2.getInstance().removeListener(this)
    }

    override fun onForeground() {
        super.onForeground()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. The flags lay content out under the
        // status bar and request dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FrameworkManager.getInstance().environment
                .currentActivity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Measures the preload-aware inflation and logs the elapsed milliseconds.
        val start = System.currentTimeMillis()
        val inflate = AsyncInflateManager.getInstance()
            .inflateWithPreload(inflater, R.layout.fragment_home_v2, container, false)
        Logger2.debug("home# HomeFragment inflate cost:" + (System.currentTimeMillis() - start))
        return inflate
    }


    /**
     * Order matters: the tab list must exist before initViewPager hands it to the adapter, and
     * jumpToTabByBundle reads both the adapter and mHomeAppBar, so it comes after both are set.
     */
    override fun onInitView() {
        BootStrapWrapper.getInstance().ensureInitialized()
        initTabFragment()
        initViewPager()
        mHomeAppBar = findViewById(R.id.view_home_app_bar)
        mHomeAppBar.setData(BottomTabFactory.buildAppBarItems())
        mHomeAppBar.listener = object : HomeAppBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int, tabId: String, fromUser: Boolean) {
                // A fake drag left open by updateTabFragment is closed first, then the page
                // switches without animation.
                if (mViewPager2.isFakeDragging) {
                    mViewPager2.endFakeDrag()
                }
                mViewPager2.setCurrentItem(position, false)
            }
        }

        var bundle = bundleArguments
        // Selection falls back in three steps: a tab from the arguments, then a non-empty config
        // default, then the first tab's id, or an empty string when that id is null.
        if (!jumpToTabByBundle(bundle)) {
            defSelectedTabId?.let {
                if (it.isNotEmpty()) {
                    mHomeAppBar.selectTab(it)
                } else {
                    // 默认选中第一个tab
                    mHomeAppBar.selectTab(mFragmentInfoList[0]?.topTabData?.tabId ?: "")
                }
            } ?: let {
                // 默认选中第一个tab
                mHomeAppBar.selectTab(mFragmentInfoList[0]?.topTabData?.tabId ?: "")
            }
        }

        // 选中的tab直接加载
        for (mFragmentInfo in mFragmentInfoList) {
            // Only the selected tab's info is marked for direct loading, so this loop must run
            // after a tab has been selected.
            if (mHomeAppBar.selectTabId == (mFragmentInfo?.topTabData?.tabId)) {
                mFragmentInfo.directLoad = true
            }
        }

        checkSTLogin()

        //800ms 后开启弹窗检测
        TaskExecutors.postToMainDelayed(800) {
            // The delayed callbacks fire in this order: home_page_created at 500 ms, then this
            // popup check at 800 ms.
            if (view == null) return@postToMainDelayed
            mHasFirstCheckShowPopupDialog = true
            PopupDialogController.getInstance()
                .startPopupDialogCheck(this@HomeFragmentV2, Bundle())
            ActivityStatusManager2.getInstance().addListener(this@HomeFragmentV2)
        }

        TaskExecutors.postToMainDelayed(500) {
            // Posted at 500 ms, this message goes out before the 800 ms popup check.
            sendMessage("home_page_created")
        }

        //配置更新后检查是否需要刷新tab
        checkNeedUpdateAfterConfigsUpdate()
    }

    override fun createSwipeBackLayout(): View? {
        return null
    }

    override fun onNewIntent(bundle: Bundle) {
        super.onNewIntent(bundle)
        // A new intent reuses the same tab-jump logic on its own bundle; the result is ignored
        // because the current tab is already selected.
        jumpToTabByBundle(bundle)
    }

    override fun setBundleArguments(bundle: Bundle) {
        super.setBundleArguments(bundle)
        mAnchor.restore(bundle)
    }


    /**
     * A config entry whose className cannot be loaded is skipped, so list positions can differ
     * from config indices. Each kept entry gets a bundle built from its JSON extra, plus an
     * augmented url, page flags and a FragmentIdGenerator tied to its featureId.
     */
    private fun initTabFragment() {
        mLastInitConfig = FeatureListManager.config
        mFragmentInfoList.clear()
        BootStrapWrapper.getInstance().ensureInitialized()
        val validConfig = FeatureListManager.getValidConfig()
        // This non-null assertion throws if the valid config has no tab feature list.
        val listTab = validConfig.tabFeatureList!!
        val context = context
        for (i in listTab.indices) {
            val featureConfig = listTab[i]
            try {
                Class.forName(featureConfig.className)
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }
            val mTopTabViewData = TopTabViewData()
            mTopTabViewData.tabId = featureConfig.tabId
            mTopTabViewData.tabName = featureConfig.tabName
            mTopTabViewData.defSelected = featureConfig.defSelected
            if (featureConfig.defSelected == true) {
                defSelectedTabId = featureConfig.tabId
            }
            val bundle = BundleBuilder2().build()
            featureConfig.extra?.let {
                val bundleEx = JsonUtil.toBundle(it)
                bundle.putAll(bundleEx)
            }
            var uri: Uri? = null
            var url = bundle.getString("url")
            if (!TextUtils.isEmpty(url)) {
                // The height parameters are appended only to the url string. parseQueryIntoBundle
                // reads the unmodified uri, so only the original query keys become bundle entries.
                // Example: a url with query a=1 becomes
                // ?a=1&statusBarHeight=<px>&navigationBarHeight=<px>, while the bundle gains only
                // a.
                uri = Uri.parse(url)
                val builder = uri.buildUpon()
                builder.appendQueryParameter("statusBarHeight", DensityUtil.getStatusBarHeight().toString() + "")
                // Falls back to "0" when the fragment has no context yet, because the height
                // cannot be read without resources.
                val navigationBarHeight =
                    context?.resources?.getDimensionPixelSize(R.dimen.home_app_bar_height)
                        ?.toString()
                        ?: "0"
                builder.appendQueryParameter("navigationBarHeight", navigationBarHeight)
                url = builder.toString()
                UriBundleParser.parseQueryIntoBundle(bundle, uri)
            }

            if (featureConfig.tabId == "playing") {
                bundle.putBoolean("foreground_refresh", true)
            }

            // These flags and the rewritten url override any same-named keys that came from the
            // config's extra JSON.
            bundle.putBoolean("has_tolbar", false)
            bundle.putBoolean("fullscreen", true)
            bundle.putString("url", url)

            // The generator's string id is the entry's featureId, and its numeric id is the hash
            // of the old id, or 0 for null; parceling writes nothing.
            val fragmentInfo = FragmentInfo(
                featureConfig.className!!,
                mTopTabViewData,
                object : FragmentIdGenerator() {
                    override fun getFragmentId(): String? {
                        return featureConfig.featureId
                    }

                    override fun getFragmentId(oldFragmentId: String?): Long {
                        return (oldFragmentId?.hashCode() ?: 0).toLong()
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {}
                },
                bundle
            )
            mFragmentInfoList.add(fragmentInfo)
        }

    }

    private fun initViewPager() {
        mViewPager2 = findViewById(R.id.viewpager)
        // User swiping is turned off, so pages change only through the tab bar. Six pages on each
        // side stay alive offscreen.
        mViewPager2.isUserInputEnabled = false
        mViewPager2.offscreenPageLimit = 6
        mFragmentPageAdapter = HomeLazyFragmentStatePageAdapter(childFragmentManager, lifecycle, null)
        mFragmentPageAdapter.dataList = mFragmentInfoList
        mViewPager2.adapter = mFragmentPageAdapter

    }

    /**
     * A tabId argument wins over index, and an index resolves to a tab only when it is in range.
     * Example: index 5 with three tabs gives no id, the method returns false and the keys stay in
     * the bundle. An id with no matching tab falls back to the first tab. On success the routing
     * keys are removed from the bundle, so the same bundle does not jump again.
     */
    private fun jumpToTabByBundle(bundle: Bundle): Boolean {
        if (bundle.containsKey("index") || bundle.containsKey("tabId")) {
            var hasSelectTabId = false
            var tabId = BundleUtils2.getString(bundle, "tabId", "")

            if (TextUtils.isEmpty(tabId)) {
                var index = BundleUtils2.getInt(
                    bundle, "index", -1
                )

                if (index >= 0) {
                    if (index < mFragmentPageAdapter.dataList.size) {
                        tabId = mFragmentPageAdapter.dataList.get(index)?.topTabData?.tabId ?: ""
                    }
                }
            }

            if (TextUtils.isEmpty(tabId)) {
                return false
            } else {
                for (fragmentInfo in mFragmentPageAdapter.dataList) {
                    if (fragmentInfo?.topTabData?.tabId == tabId) {
                        hasSelectTabId = true
                    }
                }
            }

            if (!hasSelectTabId) {
                if (mFragmentPageAdapter.dataList.size > 0) {
                    val fragmentInfo = mFragmentPageAdapter.dataList[0]
                    val topTabData = fragmentInfo.topTabData
                    tabId = topTabData?.tabId
                }
            }
            var tabIndex = ""
            val extraBundle = Bundle()
            // index_index reaches the target tab in two ways: through its cached params and
            // through the tab_switch_by_index notification.
            if (bundle.containsKey("index_index")) {
                tabIndex = BundleUtils2.getString(
                    bundle, "index_index"
                )
                extraBundle.putString("index", tabIndex)
                extraBundle.putBundle("extra_bundle", bundle)
            }

            // 已创建的fragment通过更新args的方式收到新的参数
            tryUpdateCacheFragmentArgs(tabId, extraBundle)
            if (!TextUtils.isEmpty(tabIndex)) {
                FrameworkManager.getInstance().environment.sendNotification(
                    Notification2.make(
                        "tab_switch_by_index", BundleBuilder2()
                            .putString("tab_unique_id", tabIndex)
                            .putBundle("extra_bundle", bundle).build()
                    )
                )
            }

            bundle.remove("tabId")
            bundle.remove("index")
            bundle.remove("index_index")

            mHomeAppBar.selectTab(tabId)

            return true
        }
        return false
    }

    /**
     * Stores extra under extra_bundle in the params of every entry with this tab id. When no
     * index_index was given, extra is empty and still replaces any earlier value.
     */
    private fun tryUpdateCacheFragmentArgs(tabId: String, extra: Bundle) {
        mFragmentPageAdapter.dataList?.let {
            it.forEach { fragmentInfo: FragmentInfo? ->
                if (fragmentInfo?.topTabData?.tabId == tabId) {
                    fragmentInfo.paramsBundle?.let {
                        it.putBundle("extra_bundle", extra)
                    }
                }
            }
        }
    }

    /**
     * 当前选中tab的fragment
     */
    private fun getCurrentFragment(): BaseFragment? {
        // Returns null when no tab is selected or when the selected page has not been created yet.
        mHomeAppBar.selectTabId?.let {
            return mFragmentPageAdapter.getFragmentByTabId(it)
        }
        return null
    }

    /**
     * 注意 ，fragment 尚未创建时拿到的对象是空
     */
    private fun getFragment(tabId: String): BaseFragment? {
        return mFragmentPageAdapter.getFragmentByTabId(tabId)
    }

    /**
     * Records each fragment it creates by position, so getFragmentByTabId can map a tab id to a
     * position and then to a fragment. Entries are only replaced by later creations at the same
     * position, never removed.
     */
    class HomeLazyFragmentStatePageAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private val pullChecker: Pullable?
    ) : LazyFragmentStatePageAdapter(fm, lifecycle, pullChecker) {

        private val mFragments = SparseArray<Fragment>()
        override fun createFragment(position: Int): Fragment {
            mFragments.put(position, super.createFragment(position))
            return mFragments[position]
        }

        /**
         * Returns the fragment at the position of the first entry with this tab id, or null when
         * no entry has the id or that page was never created.
         */
        fun getFragmentByTabId(tabId: String): BaseFragment? {
            for (i in dataList.indices) {
                val topTabViewData: TopTabViewData? = dataList[i].topTabData
                val tmpTabId: String? = topTabViewData?.tabId
                if (tmpTabId == tabId) {
                    return mFragments[i] as BaseFragment?
                }
            }
            return null
        }
    }

    companion object {

        /**
         * 首页时增加列表底部的padding
         */
        @JvmStatic
        fun resizePadding(recyclerView: RecyclerView) {
            // Applies only when the HOME route targets this class. Each call adds another 74 dp to
            // the existing bottom padding, so calling it twice on one list adds 148 dp, and
            // clipToPadding is disabled so items still draw into that padding.
            if (HomeFragmentV2::class.java.getName() == PageRouterMapping.HOME.targetClassName) {
                recyclerView.clipToPadding = false
                recyclerView.setPadding(
                    recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight,
                    recyclerView.paddingBottom + 74.dpIntToPx()
                )
            }
        }

    }

}
