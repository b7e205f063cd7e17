/*
 * Shows three rank lists (downloads, new, bookings) as pager pages under a tab strip, with a
 * date-range filter view above them. initParam reads the launch arguments to pick the starting
 * rank type, date type and category id. onInitView then builds the tabs in one of two styles, and
 * each page gets an argument bundle from createFragmentInfo. mRankType is written by argument
 * parsing and tab taps and read by selectRankType to move the pager, while filter changes rewrite
 * category_tag in every page's stored params. initParam must run before the pages are built, since
 * createFragmentInfo reads the fields it sets.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import keep.KeepAnnotation
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.root.FindGameViewPager
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.view.RankCategoryView
import com.google.android.material.tabs.TabLayout as MaterialTabLayout
import app.keys2.BundleUtils2 as BundleKey
import log.Logger
import app.rank.track.RankTrackReporter
import app.util.BundleBuilder2

@KeepAnnotation
class RankHomeFragment : BaseBizRootViewFragment(), ForegroundRefreshable {

    /**
     * Rank type whose page selectRankType shows; set from arguments and from tab taps, and
     * unchanged when neither yields a known type.
     */
    private var mRankType: RankType = RankType.GAME_DOWNLOAD
    private var mRankDateType: RankDateType = RankDateType.RANK_DAY
    /**
     * Kept only when a non-empty category_id arrives, so a later call without one does not clear
     * an earlier value.
     */
    private var mCateId: String = ""
    // 是否使用 Rank 样式的 tab
    private var mTabRankStyle = false
    // 页面埋点 pageName 前缀
    private var mPageNamePrefix = ""

    private lateinit var mTab2: NgTabLayout
    private lateinit var mTab: TabLayout
    private lateinit var mViewPager: FindGameViewPager
    private lateinit var mRankCategoryView: RankCategoryView
    /**
     * True only while selectRankType moves the pager, so the normal-style tab listener can tell
     * code-driven selection from a user tap.
     */
    private var mLockForAutoSelectRank = false

    private var mRefreshOptions: ForegroundRefreshManager.ForegroundRefreshConfigure? = null

    /**
     * Order fixes page order: the tab at position i, the page at i and mRankList[i] describe the
     * same rank type.
     */
    private val mRankList: List<RankType> = listOf(
        RankType.GAME_DOWNLOAD,
        RankType.GAME_NEW,
        RankType.GAME_BOOK
    )

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_rank_home, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Parameters must be read first, because the tab style and the initial rank type decide which
     * pager setup runs and which tab starts selected.
     */
    override fun onInitView() {
        initParam()
        mViewPager = findViewById(R.id.vp_find_game_content) as FindGameViewPager
        mRankCategoryView = findViewById(R.id.rankCategoryView) as RankCategoryView
        if (mTabRankStyle) {
            initViewPagerWithRankStyle(mRankType)
        } else {
            initViewPagerWithNormalStyle(mRankType)
        }
        initRankCategoryView()
    }

    /**
     * Re-parses the arguments so a rank or date passed while the fragment already exists still
     * re-selects the filter and the page.
     */
    override fun onForeground() {
        super.onForeground()
        initParam()
        mRankCategoryView.setCheck(mRankDateType)
        selectRankType()
    }

    /**
     * extra_bundle is removed at the end, so a second call (from onForeground) finds no rank, date
     * or category and keeps the current fields; tab_rank_style and page_name_prefix are read again
     * each time.
     */
    private fun initParam() {
        val bundle = BundleKey.getBundle(bundleArguments, "extra_bundle")
        mTabRankStyle = BundleKey.getBoolean(bundleArguments, "tab_rank_style", false)
        mPageNamePrefix = BundleKey.getString(bundleArguments, "page_name_prefix", "")

        Logger.d("Rank# rankHome initParam, bundle: $bundleArguments, exBundle: $bundle")
        // 1. 解析外部传入参数
        val rankIdStr = BundleKey.getString(bundle?.getBundle("extra_bundle"), "rank_id")
        if (rankIdStr.isNullOrEmpty()) {
            // 2. 没有排行榜id时，按 tab_unique_id 或 index 查找
            val uniqueId = BundleKey.getString(bundle, "tab_unique_id").let {
                if (it.isNullOrEmpty()) BundleKey.getString(bundle, "index") else it
            }
            (RankType.getRankTypeByPageName(uniqueId))?.run {
                mRankType = this
            }
        } else {
            // 排行榜id 优先使用
            RankType.getRankTypeByCode(rankIdStr)?.let {
                mRankType = it
            }
        }

        // 排行时间参数
        val cateTagStr = BundleKey.getString(bundle?.getBundle("extra_bundle"), "category_tag")
        // An unknown or missing code keeps the previous date type, by default RANK_DAY.
        RankDateType.getRankDateTypeByCode(cateTagStr)?.let {
            mRankDateType = it
        }

        // 榜单分类id
        val tagStr = BundleKey.getString(bundle?.getBundle("extra_bundle"), "category_id")
        if (!tagStr.isNullOrEmpty()) {
            mCateId = tagStr
        }
        Logger.d("Rank# rankHome initParam, bundle: $bundleArguments || exBundle: $bundle || mCateId: $mCateId，" +
                " mCateTag: $cateTagStr")
        // 用完后，把这个参数移除掉
        bundleArguments.remove("extra_bundle")
    }

    /**
     * All four callbacks find the current rank type from the pager position, so reports carry the
     * prefixed page name of the visible page.
     */
    private fun initRankCategoryView() {
        mRankCategoryView.setOnFilterClickListener(object: RankCategoryView.FilterStatListener{
            override fun onItemExpose(rankDateType: RankDateType?) {
                val rankTypeIdx = mViewPager.currentItem
                // Guards the lookup so a pager position beyond mRankList skips reporting instead
                // of throwing.
                if (rankTypeIdx >= 0 && mRankList.size > rankTypeIdx) {
                    val rankType = mRankList[mViewPager.currentItem]
                    RankTrackReporter.trackFilterTabExpose("${mPageNamePrefix}${rankType.pageName}", rankDateType?.msg)
                }
            }

            override fun onInitialSelect(rankDateType: RankDateType?) {
                val rankTypeIdx = mViewPager.currentItem
                if (rankTypeIdx >= 0 && mRankList.size > rankTypeIdx) {
                    val rankType = mRankList[mViewPager.currentItem]
                    RankTrackReporter.trackFilterExpose("${mPageNamePrefix}${rankType.pageName}", rankDateType?.msg, rankDateType?.code)
                }
            }

            override fun onCategorySelected(rankDateType: RankDateType?) {
                val rankTypeIdx = mViewPager.currentItem
                if (rankTypeIdx >= 0 && mRankList.size > rankTypeIdx) {
                    val rankType = mRankList[mViewPager.currentItem]
                    if (rankDateType != null) {
                        // Pages built later start from this date type. Built pages reload on the
                        // rank_category_change notice that the view sends next.
                        mRankDateType = rankDateType
                    }
                    changeRankData(rankDateType)
                    RankTrackReporter.trackFilterTabClick("${mPageNamePrefix}${rankType.pageName}", rankDateType?.msg)
                }
            }

            // Unlike onCategorySelected, this does not store the date type in mRankDateType; it
            // only reports and rewrites page params.
            override fun onFilterClick(rankDateType: RankDateType?) {
                val rankTypeIdx = mViewPager.currentItem
                if (rankTypeIdx >= 0 && mRankList.size > rankTypeIdx) {
                    val rankType = mRankList[mViewPager.currentItem]
                    RankTrackReporter.trackFilterClick("${mPageNamePrefix}${rankType.pageName}", rankDateType?.msg, rankDateType?.code)
                    changeRankData(rankDateType)
                }
            }
        })
        // Passes the same source string that createFragmentInfo stores as rank_source, so the
        // filter and the pages agree on the style.
        mRankCategoryView.setData(mRankDateType, if(mTabRankStyle) "find_game" else "tab")
    }

    /**
     * A null date type changes nothing; otherwise every page's stored params get the new
     * category_tag, which pages created after this call receive.
     */
    private fun changeRankData(rankDateType: RankDateType?) {
        rankDateType ?: return
        if (mViewPager.adapter is LazyLoadFragmentPagerAdapter) {
            (mViewPager.adapter as LazyLoadFragmentPagerAdapter).fragmentInfoList?.let {
                for (item in it) {
                    item.params.putString("category_tag", rankDateType.code)
                }
            }
        }
    }

    /**
     * Uses NgTabLayout with custom text views; styling on selection is done by selectTab through
     * the listener below.
     */
    private fun initViewPagerWithNormalStyle(initRankType: RankType?) {
        mTab2 = findViewById(R.id.tabLayout2) as NgTabLayout
        mTab2.visibility = View.VISIBLE

        val fragmentInfoList: List<LazyLoadFragmentPagerAdapter.FragmentInfo> = buildFragmentList()
        // With the three entries of mRankList this picks MODE_FIXED; four or more pages would make
        // the strip scrollable.
        if (fragmentInfoList.size >= 4) {
            mTab2.tabMode = MaterialTabLayout.MODE_SCROLLABLE
        } else {
            mTab2.tabMode = MaterialTabLayout.MODE_FIXED
        }

        mViewPager.adapter =
            LazyLoadFragmentPagerAdapter(this, fragmentInfoList)
        mTab2.setupWithViewPager(mViewPager)

        // Custom views must be set before selectTab runs, since selectTab returns early for a tab
        // with no custom view.
        for (i in 0 until mTab2.tabCount) {
            val tab = mTab2.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.find_game_tab_item)
                val tabView = tab.customView!!.findViewById<TextView>(R.id.tv_item)
                tabView.text = tab.text
                var type: RankType? = null
                // Tabs past the end of mRankList get a null type, are shown unselected and are
                // tracked with a null page name.
                if (i in 0 until mRankList.size) {
                    type = mRankList[i]
                }
                selectTab(tab, initRankType == type)

                RankTrackReporter.trackTabView(tabView, "${mPageNamePrefix}bdtab", type?.pageName)
            }
        }
        mTab2.addOnTabSelectedListener(object : MaterialTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: MaterialTabLayout.Tab) {
                selectTab(tab, true)
                // Skipped during selectRankType so that moving the pager in code neither
                // overwrites mRankType nor reports a tab click.
                if (!mLockForAutoSelectRank) {
                    val index = tab.position
                    if (index in 0 until mRankList.size) {
                        mRankType = mRankList[index]
                        RankTrackReporter.trackTabClick("${mPageNamePrefix}bdtab",  mRankList[index].pageName)
                    }
                }
            }

            override fun onTabUnselected(tab: MaterialTabLayout.Tab) {
                selectTab(tab, false)
            }

            override fun onTabReselected(tab: MaterialTabLayout.Tab) {}
        })
        // Moves the pager to the initial rank type only after the listener is attached, so the
        // selected tab is restyled through it.
        selectRankType()
    }

    /**
     * Rank-style tabs use image-only custom views from getTabResIdByRankType; a tap only records
     * the rank type and reports it.
     */
    private fun initViewPagerWithRankStyle(initRankType: RankType?) {
        mTab = findViewById(R.id.tabLayout) as TabLayout
        mTab.visibility = View.VISIBLE
        mTab.setAutoAdjustSpaceWidth(false)
        mTab.setMode(1)
        val fragmentInfoList: List<LazyLoadFragmentPagerAdapter.FragmentInfo> = buildFragmentList()
        mViewPager.adapter =
            LazyLoadFragmentPagerAdapter(this, fragmentInfoList)
        mTab.setupWithViewPager(mViewPager)

        for (i in 0 until mTab.tabCount) {
            val tab = mTab.getTab(i)
            val rankTabItemView: View = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_rank_tab_item, mTab, false)
            var type: RankType? = null
            if (i in 0 until mRankList.size) {
                type = mRankList[i]
            }
            val iconResId = getTabResIdByRankType(type)
            if (iconResId != null) {
                val imageView = rankTabItemView.findViewById<ImageView>(R.id.iv_tab)
                imageView.setImageResource(iconResId)
            }
            // Marks only the tab that matches the initial rank type; the others start unselected.
            rankTabItemView.isSelected = initRankType == type

            RankTrackReporter.trackTabView(rankTabItemView, "${mPageNamePrefix}bdtab", type?.pageName)

            tab!!.setCustomView(rankTabItemView)
        }
        mTab.setOnTabClickedListener {
            val index = it.position
            if (index in 0 until mRankList.size) {
                mRankType = mRankList[index]
                RankTrackReporter.trackTabClick("${mPageNamePrefix}bdtab",  mRankList[index].pageName)
            }
        }
        selectRankType()
    }


    /**
     * One entry per mRankList item, in the same order, so page index and rank index match.
     */
    private fun buildFragmentList(): List<LazyLoadFragmentPagerAdapter.FragmentInfo> {
        val fragmentInfoList: MutableList<LazyLoadFragmentPagerAdapter.FragmentInfo> = ArrayList()
        for (type in mRankList) {
            fragmentInfoList.add(createFragmentInfo(type))
        }
        return fragmentInfoList
    }

    /**
     * Each page's name is mPageNamePrefix followed by the type's pageName, while the fragment's
     * own name is the prefix plus "bd". The date tag and category id are the values held when the
     * page list is built.
     */
    private fun createFragmentInfo(type: RankType): LazyLoadFragmentPagerAdapter.FragmentInfo {
        val bundleBuilder2 = BundleBuilder2()
            .putString("rank_id", type.code)
            .putString("page_name", type.pageName.let {
                "${mPageNamePrefix}${it}"
            })
            .putString("category_tag", mRankDateType.code)
            .putString("category_id", mCateId)
            .putString("rank_source", if (mTabRankStyle) "find_game" else "tab")

        // Names RankNestFragment as the page class and passes the built bundle as its arguments.
        return LazyLoadFragmentPagerAdapter.FragmentInfo(
            type.msg,
            type.pageName,
            RankNestFragment::class.java.name,
            bundleBuilder2.create()
        )
    }

    /**
     * Linear search of mRankList: with mRankType GAME_BOOK the pager moves to index 2. A type not
     * in the list leaves the current page unchanged, and the lock is cleared on both paths.
     */
    private fun selectRankType() {
        mLockForAutoSelectRank = true
        for ((index, item) in mRankList.withIndex()) {
            if (item == mRankType) {
                mViewPager.currentItem = index
                mLockForAutoSelectRank = false
                return
            }
        }
        mLockForAutoSelectRank = false
    }

    /**
     * Selected tabs get 18dp text in color_main_grey_1, unselected ones 16dp in color_main_grey_4,
     * and both stay bold. The text is re-copied from the tab each time.
     */
    private fun selectTab(tab: MaterialTabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) return
        val customView = tab.customView ?: return

        val tabView = customView.findViewById<TextView>(R.id.tv_item)
        if (isSelected) {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
            tabView.setTextColor(resources.getColor(R.color.color_main_grey_1))
        } else {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
            tabView.setTextColor(resources.getColor(R.color.color_main_grey_4))
        }

        tabView.setSelected(isSelected)
        tabView.text = tab.text
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
    }

    override fun getPageName(): String {
        return "${mPageNamePrefix}bd"
    }

    /**
     * Creates the default configuration on the first call and returns the same cached object
     * afterwards.
     */
    override fun getConfigure(): ForegroundRefreshManager.ForegroundRefreshConfigure? {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure()
        }
        return mRefreshOptions
    }

    override fun onForegroundRefresh() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps each of the three listed rank types to its tab icon; any other type, or null, returns
     * null and leaves the tab image unset.
     */
    private fun getTabResIdByRankType(type: RankType?): Int? {
        when (type) {
            RankType.GAME_DOWNLOAD -> {
                return R.drawable.rank_download
            }
            RankType.GAME_BOOK -> {
                return R.drawable.rank_reserve
            }
            RankType.GAME_NEW -> {
                return R.drawable.rank_new
            }
            else -> {}
        }
        return null
    }

    override fun isParent(): Boolean {
        return true
    }
}
