package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.activity.Notification2
import bundle.BundleBuilder
import bundle.BundleUtils
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter.FragmentInfo
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.root.FindGameViewPager
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.view.RankCategoryView
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewmodel.RankClassifyViewModel

/**
 * 榜单首页里某一个榜单的页面: 有分类时按分类分页, 没有分类时只有一页榜单列表.
 * 日期筛选由榜单首页负责, 这里不显示标题栏和日期筛选.
 */
class RankNestFragment : BaseBizRootViewFragment() {

    private lateinit var mTab: TabLayout
    private lateinit var mViewPager: FindGameViewPager
    private lateinit var mCategoryFrameLayout: FrameLayout

    private val mViewModel by lazy { RankClassifyViewModel() }

    private var mRankType: RankType = RankType.GAME_DOWNLOAD
    private var mRankDateType: RankDateType = RankDateType.RANK_DAY
    private var mCateId: String = ""
    private var mPageName: String = ""
    private var mRankSource: String = ""

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rank_single, container, false)
    }

    override fun onInitView() {
        findViewById<ToolBar>(R.id.tool_bar).setGone()
        findViewById<RankCategoryView>(R.id.rankCategoryView).setGone()
        mTab = findViewById(R.id.tabLayout)
        mViewPager = findViewById(R.id.vp_find_game_content)
        mCategoryFrameLayout = findViewById(R.id.fl_category)

        mRankType = RankType.getRankTypeByCode(BundleUtils.getString(bundleArguments, "rank_id")) ?: RankType.GAME_DOWNLOAD
        mRankDateType = RankDateType.getRankDateTypeByCode(BundleUtils.getString(bundleArguments, "category_tag"))
            ?: RankDateType.RANK_DAY
        mCateId = BundleUtils.getStringWithDefault(bundleArguments, "category_id", "")
        mPageName = BundleUtils.getStringWithDefault(bundleArguments, "page_name", "")
        mRankSource = BundleUtils.getStringWithDefault(bundleArguments, "rank_source", "")

        mViewModel.rankClassify.observe(this, Observer { list -> bindTabData(list) })
        mViewModel.getRankClassify(mRankType, mRankDateType)
        registerNotification("rank_category_change", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNotification("rank_category_change", this)
    }

    /**
     * 榜单首页切换日期: 还没建的分类页也从新选的日期开始 (已建的页面自己收到通知后重新加载)
     */
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        rankDateChangeOf(notification, mRankSource)?.let { tag ->
            RankDateType.getRankDateTypeByCode(tag)?.let { mRankDateType = it }
            (mViewPager.adapter as? LazyLoadFragmentPagerAdapter)?.fragmentInfoList?.forEach {
                it.params.putString("category_tag", mRankDateType.code)
            }
        }
    }

    override fun getPageName(): String = mPageName

    private fun bindTabData(cateList: List<CategoryNavigationDTO>?) {
        val fragmentList = mutableListOf<FragmentInfo>()
        cateList?.forEach { cateItem ->
            if (!cateItem.cateId.isNullOrEmpty()) {
                fragmentList.add(createFragmentInfo(cateItem.cateName, cateItem.cateId, cateItem))
            }
        }
        // 没有分类时只有当前日期的整榜
        if (fragmentList.isEmpty()) {
            fragmentList.add(createFragmentInfo(mRankDateType.msg, mRankDateType.code, null))
        }
        mViewPager.adapter = LazyLoadFragmentPagerAdapter(this, fragmentList)
        if (fragmentList.size <= 1) {
            mCategoryFrameLayout.setGone()
            mTab.setGone()
        } else {
            mCategoryFrameLayout.setVisible()
            mTab.setVisible()
            mTab.setupWithViewPager(mViewPager)
            // 分类跳转时选中传入的分类
            val index = fragmentList.indexOfFirst { it.tag == mCateId }
            if (index > 0) mViewPager.currentItem = index
        }
    }

    private fun createFragmentInfo(title: String?, tag: String?, category: CategoryNavigationDTO?): FragmentInfo {
        val params: Bundle = BundleBuilder()
            .putString("rank_id", mRankType.code)
            .putString("category_tag", mRankDateType.code)
            .putParcelable("category", category)
            .putString("page_name", mPageName)
            .putString("rank_source", mRankSource)
            .create()
        return FragmentInfo(title, tag, RankContentFragment::class.java.name, params)
    }
}
