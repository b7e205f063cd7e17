/*
 * Shows one ranking screen. It reads the rank settings from the fragment arguments and sets up the
 * toolbar, then asks RankClassifyViewModel for categories and fills the pager from the list it
 * returns. With no categories there is either one label page or one page per day, week and month.
 * With categories there is one page per category, plus a period filter whose choice rewrites each
 * page's "category_tag" argument. mTabStyle is set while the page list is built and later read by
 * selectTab, so buildFragmentList must run before selectTab.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import bundle.BundleUtils
import app.rank.track.RankTrackReporter
import bundle.BundleBuilder
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter.FragmentInfo
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.root.FindGameViewPager
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.view.RankCategoryView
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewmodel.RankClassifyViewModel
import keep.KeepAnnotation

@KeepAnnotation
class SingleRankFragment : BaseBizRootViewFragment() {

    private lateinit var mToolbar: ToolBar
    private lateinit var mTab: TabLayout
    private lateinit var mViewPager: FindGameViewPager
    private lateinit var mRankCategoryView: RankCategoryView
    private lateinit var mCategoryFrameLayout: FrameLayout

    /**
     * Built with its constructor on first access, which happens in initTab.
     */
    private val mViewModel by lazy {
        RankClassifyViewModel()
    }

    /**
     * 日期列表
     */
    private val mDateList = listOf(
        RankDateType.RANK_DAY,
        RankDateType.RANK_WEEK,
        RankDateType.RANK_MONTH
    )


    /**
     * Used as the toolbar title and passed on to the label page.
     */
    private var mRankName: String = ""

    /**
     * Only sent to the label page and to the label click tracking.
     */
    private var mLabelId: String = ""

    /**
     * 榜单类型
     */
    private var mRankType: RankType = RankType.GAME_DOWNLOAD

    /**
     * 日期类型
     */
    private var mRankDateType: RankDateType = RankDateType.RANK_DAY

    /**
     * 日期相关的分类
     */
    private var mCategory: CategoryNavigationDTO? = null

    /**
     * 标签栏样式
     */
    private var mTabStyle = 0
    /**
     * Possible values of mTabStyle. NONE means the single label page, DATA means period tabs and
     * CATEGORY means category tabs; selectTab branches on these.
     */
    private val TAB_STYLE_NONE = 0
    private val TAB_STYLE_DATA = 1
    private val TAB_STYLE_CATEGORY = 2

    /**
     * 日期分类跳转传递的分类ID
     */
    private var mCateId: String = ""

    override fun isParent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the caller takes the returned view.
        return inflater.inflate(R.layout.fragment_rank_single, container, false)
    }

    /**
     * Views and arguments must be ready before initToolbar and initTab, since both read mRankType
     * and mRankDateType.
     */
    override fun onInitView() {

        mToolbar = findViewById(R.id.tool_bar)
        mTab = findViewById(R.id.tabLayout)
        mViewPager = findViewById(R.id.vp_find_game_content)
        mRankCategoryView = findViewById(R.id.rankCategoryView)
        mCategoryFrameLayout = findViewById(R.id.fl_category)

        mRankName = BundleUtils.getStringWithDefault(bundleArguments, "rank_name", "")
        mLabelId = BundleUtils.getStringWithDefault(bundleArguments, "label_id", "")
        // A missing tag defaults to the day code.
        val rankTag = BundleUtils.getStringWithDefault(bundleArguments, "category_tag", RankDateType.RANK_DAY.code)
        val rankType = BundleUtils.getString(bundleArguments, "rank_id")
        // A missing or unknown rank_id becomes GAME_LABEL, which replaces the GAME_DOWNLOAD field
        // default.
        mRankType = RankType.getRankTypeByCode(rankType) ?: RankType.GAME_LABEL
        // An unknown tag code falls back to RANK_DAY.
        mRankDateType = RankDateType.getRankDateTypeByCode(rankTag) ?: RankDateType.RANK_DAY
        mCateId = BundleUtils.getStringWithDefault(bundleArguments, "category_id", "")

        initToolbar(mRankName)
        initTab()

    }

    /**
     * 绑定标签
     */
    private fun bindTabData(list: MutableList<CategoryNavigationDTO>?) {
        // Runs on every emission of the view model, so each emission installs a new adapter.
        val fragmentList: MutableList<FragmentInfo> = buildFragmentList(list)
        mViewPager.adapter = LazyLoadFragmentPagerAdapter(this, fragmentList)
        // With zero or one page the whole tab container is hidden and selectTab is skipped, so no
        // tab tracking is set up. For example, a label rank with no categories gives exactly one
        // page.
        if (fragmentList.size <= 1) {
            mCategoryFrameLayout.setGone()
        } else {
            mCategoryFrameLayout.setVisible()
            mTab.setupWithViewPager(mViewPager)
            selectTab(fragmentList)
        }

    }

    /**
     * 构建需要显示的 Fragment 列表，包括日期和分类
     */
    private fun buildFragmentList(cateList: MutableList<CategoryNavigationDTO>?): MutableList<FragmentInfo> {
        val fragmentList: MutableList<FragmentInfo> = mutableListOf()


        // A null list and an empty list take the same path.
        if (cateList.isNullOrEmpty()) {
            mRankCategoryView.setGone()
            // A label rank returns early with a single page and TAB_STYLE_NONE.
            if (mRankType == RankType.GAME_LABEL) {
                fragmentList.add(createLabelFragmentInfo())
                mTabStyle = TAB_STYLE_NONE
                return fragmentList
            }
            // Any other rank gets three pages, in mDateList order: day, week, month.
            mDateList.forEach {
                fragmentList.add(createDataTypeFragmentInfo(it))
            }
            mTabStyle = TAB_STYLE_DATA
        } else {

            mRankCategoryView.setVisible()
            // The filter listener is registered only when categories exist.
            initDateCategoryView()

            cateList.forEach { cateItem ->
                if (cateItem.cateId.isNullOrEmpty()) {
                    return@forEach
                }
                // Every category page starts with the period that is current at build time.
                fragmentList.add(createClassifyFragmentInfo(cateItem, mRankDateType))
            }
            mTabStyle = TAB_STYLE_CATEGORY
        }

        return fragmentList
    }


    /**
     * 创建日期榜的 Fragment Info
     */
    private fun createDataTypeFragmentInfo(
        dateType: RankDateType,
    ): FragmentInfo {
        // Each period page carries its own date code as category_tag.
        val params: Bundle = BundleBuilder()
            .putString("rank_id", mRankType.code)
            .putString("category_tag", dateType.code)
            .putString("page_name", getSubPageName())
            .create()
        return FragmentInfo(
            dateType.msg,
            dateType.code,
            RankContentFragment::class.java.name,
            params
        )

    }

    /**
     * 创建日期和分类榜的 Fragment Info
     */
    private fun createClassifyFragmentInfo(
        cateItem: CategoryNavigationDTO,
        dateType: RankDateType,
    ): FragmentInfo {
        // The parcelable category is read back in selectTab for click tracking.
        val params: Bundle = BundleBuilder()
            .putString("rank_id", mRankType.code)
            .putString("category_tag", dateType.code)
            .putParcelable("category", cateItem)
            .putString("page_name", getSubPageName())
            .putString("rank_source", "single")
            .create()

        return FragmentInfo(
            cateItem.cateName,
            cateItem.cateId,
            RankContentFragment::class.java.name,
            params
        )
    }


    /**
     * 创建标签榜的 Fragment Info
     */
    private fun createLabelFragmentInfo(): FragmentInfo {
        // The label page uses the current mRankDateType together with the incoming name and label
        // id.
        val params: Bundle = BundleBuilder()
            .putString("rank_id", mRankType.code)
            .putString("rank_name", mRankName)
            .putString("label_id", mLabelId)
            .putString("category_tag", mRankDateType.code)
            .putString("page_name", getSubPageName())
            .create()

        return FragmentInfo(
            mRankDateType.msg,
            mRankDateType.code,
            RankContentFragment::class.java.name,
            params
        )
    }

    /**
     * Appends a fixed suffix to the rank's page name, e.g. pageName "abc" gives "abc_inde". It is
     * used as page_name for every page and every tracking call.
     */
    private fun getSubPageName() = mRankType.pageName + "_inde"


    /**
     * The listener is set before setData, so any callback that setData triggers already reaches
     * it.
     */
    private fun initDateCategoryView() {
        mRankCategoryView.setOnFilterClickListener(object : RankCategoryView.FilterStatListener {

            override fun onInitialSelect(rankDateType: RankDateType?) {
                RankTrackReporter.trackFilterExpose(
                    getSubPageName(),
                    rankDateType?.msg,
                    rankDateType?.code
                )
            }

            override fun onItemExpose(rankDateType: RankDateType?) {
                RankTrackReporter.trackFilterTabExpose(
                    getSubPageName(),
                    rankDateType?.msg
                )
            }

            // A null selection keeps the previous mRankDateType. changeRankData also ignores null.
            override fun onCategorySelected(rankDateType: RankDateType?) {
                rankDateType?.let {
                    mRankDateType = it
                }
                changeRankData(rankDateType)

                RankTrackReporter.trackFilterTabClick(
                    getSubPageName(),
                    rankDateType?.msg
                )
            }

            // Rewrites the page arguments but leaves mRankDateType unchanged, unlike
            // onCategorySelected.
            override fun onFilterClick(rankDateType: RankDateType?) {
                RankTrackReporter.trackFilterClick(
                    getSubPageName(),
                    rankDateType?.msg,
                    rankDateType?.code
                )

                changeRankData(rankDateType)
            }

        })

        mRankCategoryView.setData(mRankDateType, "single")
    }

    /**
     * Changes the stored params Bundle of each FragmentInfo in place. It does not recreate or
     * reload any page itself.
     */
    private fun changeRankData(rankDateType: RankDateType?) {
        if (rankDateType == null) {
            return
        }
        // If the adapter is not a LazyLoadFragmentPagerAdapter, for example before bindTabData has
        // run, nothing changes.
        if (mViewPager.adapter is LazyLoadFragmentPagerAdapter) {
            (mViewPager.adapter as LazyLoadFragmentPagerAdapter).fragmentInfoList?.forEach {
                it.params.putString(
                    "category_tag",
                    rankDateType.code
                )
            }
        }
    }

    /**
     * 初始化 TAB
     */
    private fun initTab() {
        // Bound to this fragment's lifecycle, so updates stop when it is no longer active.
        mViewModel.rankClassify.observe(this, object : Observer<List<CategoryNavigationDTO>?> {
            override fun onChanged(list: List<CategoryNavigationDTO>?) {
                bindTabData(list?.toMutableList())
            }
        })
        // The request is made after the observer is registered. It uses the rank type and period
        // read from the arguments.
        mViewModel.getRankClassify(mRankType, mRankDateType)
    }


    private fun initToolbar(title: String) {
        mToolbar.setTitle(title)

        // Compared by code. Only label ranks report the label click.
        if (mRankType.code == RankType.GAME_LABEL.code) {
            RankTrackReporter.trackLabelClick(mToolbar, title, mLabelId)
        }

        mToolbar.setListener(object : ToolBar.ToolBarListener {
            override fun onBackClick() {
                // Back closes this fragment; the other toolbar callbacks do nothing.
                popFragment()
            }

            override fun onRightButtonClick() {

            }

            override fun onRightIcon1Click() {
            }

            override fun onRightIcon2Click() {
            }

            override fun onRightIcon3Click() {
            }

            override fun onDownloadBtnClick() {
            }

            override fun onRightTextClick() {
            }

        })
    }

    /**
     * 选中想对应的TAB
     */
    private fun selectTab(fragmentList: List<FragmentInfo>) {
        var selectIndex = 0
        // NONE never reaches here in practice, because that style produces a single page and
        // bindTabData skips selectTab.
        val selectTabKey = when (mTabStyle) {
            TAB_STYLE_CATEGORY -> mCateId
            TAB_STYLE_DATA -> mRankDateType.code
            else -> ""
        }

        // Limiting the loop to the shorter list keeps both the tab index and the page index in
        // range.
        val size = minOf(mTab.tabCount, fragmentList.size)
        for (i in 0 until size) {
            val tabView = mTab.getTabView(i)
            // The first tab gets 10dp of left padding and the last gets 16dp of right padding. For
            // three tabs: i=0 is (10dp,0,0,0), i=1 has none and i=2 is (0,0,16dp,0).
            tabView?.setPadding(
                if (i == 0) dpIntToPx(10) else dpIntToPx(0),
                0,
                if (i == size - 1) dpIntToPx(16) else 0,
                0
            )

            // If several tags match, the last one wins. With no match the index stays 0, for
            // example when mCateId is empty, since pages with empty ids were dropped.
            if (selectTabKey == fragmentList[i].tag) {
                selectIndex = i
            }

            // Indexing mDateList by i works because DATA pages are built one per mDateList entry
            // in the same order.
            if (mTabStyle == TAB_STYLE_DATA) {
                RankTrackReporter.trackPeriodClick(
                    tabView,
                    mDateList[i].msg,
                    mDateList[i].code,
                    getSubPageName()
                )
            } else if (mTabStyle == TAB_STYLE_CATEGORY) {
                // The category position is reported counting from 1.
                RankTrackReporter.trackCategoryClick(
                    tabView,
                    i + 1,
                    fragmentList[i].params.getParcelable("category"),
                    getSubPageName()
                )
            }


        }
        // Posted so the selection runs on a later pass of the main thread, after the current tab
        // setup returns.
        mTab.post {
            mTab.selectTab(selectIndex)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
