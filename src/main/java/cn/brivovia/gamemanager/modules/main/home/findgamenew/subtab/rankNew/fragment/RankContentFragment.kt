package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import app.activity.Notification2
import bundle.BundleUtils
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankDateType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.pojo.RankType
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewholder.RankGameViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewmodel.RankViewModel

/**
 * 榜单列表页: 按 rank_id / category_tag / category / label_id 分页拉取榜单游戏
 */
class RankContentFragment : TemplateViewModelFragment<RankViewModel>() {

    private var mRankType: RankType = RankType.GAME_DOWNLOAD
    private var mPageName: String = ""

    override fun createModel(): RankViewModel {
        mRankType = RankType.getRankTypeByCode(BundleUtils.getString(bundleArguments, "rank_id"))
            ?: RankType.GAME_LABEL
        mPageName = BundleUtils.getString(bundleArguments, "page_name") ?: ""
        return RankViewModel(mRankType).also { it.setFromPageName(mPageName) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerNotification("rank_category_change", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNotification("rank_category_change", this)
    }

    /**
     * 日期筛选切换: 只处理本页来源 (rank_source) 的通知, 记下新的 category_tag 后重新加载
     */
    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        rankDateChangeOf(notification, BundleUtils.getString(bundleArguments, "rank_source"))?.let {
            bundleArguments?.putString("category_tag", it)
            firstLoadData()
        }
    }

    override fun getPageName(): String = mPageName

    override fun hasToolBar(): Boolean = false

    override fun hasPtr(): Boolean = false

    override fun hasLoadMore(): Boolean = true

    override fun setupListAndAdapter() {
        super.setupListAndAdapter()
        val factory = MultiTypeViewHolderFactory<FindGameItemData>()
        factory.addType(0, RankGameViewHolder.getLayoutResId(), RankGameViewHolder::class.java)
        mAdapter = RecyclerViewAdapter<FindGameItemData>(requireContext(), model.rankGameList, factory)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * RankViewModel 用整数报告加载更多: 0 还有下一页, 1 已到最后一页, -1 无内容, 3 加载中
     */
    override fun initLoadMoreState() {
        model.loadMoreData.observe(this, Observer { state ->
            when (state) {
                0 -> mLoadMoreView?.showHasMoreStatus()
                1 -> mLoadMoreView?.showNoMoreStatus()
                3 -> mLoadMoreView?.showLoadingMoreStatus()
                else -> mLoadMoreView?.hideLoadMoreStatus()
            }
        })
    }

    override fun firstLoadData() {
        val args: Bundle? = bundleArguments
        // 按参数里最新的 category_tag 拉取, 日期筛选切换时由 onNotify 改写
        val dateType = RankDateType.getRankDateTypeByCode(BundleUtils.getString(args, "category_tag"))
            ?: RankDateType.RANK_DAY
        val category: CategoryNavigationDTO? = args?.getParcelable("category")
        model.refresh(
            dateType,
            BundleUtils.getString(args, "label_id"),
            BundleUtils.getString(args, "rank_name"),
            category
        )
    }

    override fun refresh(isPullToRefresh: Boolean) {
        firstLoadData()
    }
}

/**
 * 日期筛选切换通知 (rank_category_change) 里新选的 category_tag; 不是这个来源 (rank_source) 的通知为 null
 */
internal fun rankDateChangeOf(notification: Notification2?, rankSource: String?): String? {
    val data = notification?.data ?: return null
    return if ("rank_category_change" == notification.name && BundleUtils.getString(data, "rank_source") == rankSource)
        BundleUtils.getString(data, "category_tag") else null
}
