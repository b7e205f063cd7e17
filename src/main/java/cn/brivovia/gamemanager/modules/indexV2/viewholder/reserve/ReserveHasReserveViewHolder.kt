/*
 * Shows the user's reserved games as a horizontally scrolling grid of at most two rows, inside a
 * card with a title, a rank icon and a pull-right area, and fetches more pages as the user nears
 * the end. The holder owns a ReserveHasReserveViewModel, and the adapter is built over that view
 * model's games list. onBindItemData sizes the grid, wires the click and pull listeners and hands
 * the new data to the view model. If the first page is short it requests the next page at once;
 * the scroll listener makes the same request whenever scrolling stops near the end. Binding
 * registers for user-info change notifications so the nickname in the subtitle can be refreshed,
 * and detaching unregisters.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.graphics.Rect
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LeftAlignmentSnapHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.user.UserModel
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.common.view.IndexTitleView
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.UserReserveItemDTO
import cn.brivovia.library.uikit.pullright.PullRightLayout
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView

import app.activity.FrameworkManager
import app.activity.Notification2

import app.util.BundleBuilder2

import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

/**
 * 已预约的游戏
 */
class ReserveHasReserveViewHolder constructor(itemView: View) :
    BizLogItemViewHolder<ReserveInfoDTO>(itemView) {
    /**
     * PER_COL_GAME_COUNT is the largest span count of the horizontal grid, so it is the number of
     * rows. PRE_LOAD_COL_GAME_COUNT is the threshold used both on bind and in the scroll listener.
     */
    companion object {
        val LAYOUT_ID = R.layout.layout_index_reserve_has_reserve
        const val PER_COL_GAME_COUNT = 2

        // 剩余未展示的游戏不超过该数量时，预加载下一页
        const val PRE_LOAD_COL_GAME_COUNT = 4

        fun getLayoutId() = LAYOUT_ID
    }

    /**
     * 游戏列表
     */
    private val mGamesRecyclerView: HorizontalRecyclerView = itemView.findViewById(R.id.recycler_view)

    /**
     * 游戏UI适配器
     */
    private var mGamesAdapter: RecyclerViewAdapter<UserReserveItemDTO>? = null

    /**
     * 标题
     */
    private val mIndexTitleView: IndexTitleView = itemView.findViewById(R.id.view_title)

    /**
     * 榜单
     */
    private val mIcRank: View = itemView.findViewById(R.id.ic_rank)

    /**
     * 数据源
     */
    private var mViewModel: ReserveHasReserveViewModel = ReserveHasReserveViewModel()

    /**
     * 扩展区
     */
    private val mPullRightLayout: PullRightLayout = itemView.findViewById(R.id.pull_right_view)

    /**
     * grid col 计算 layout 宽度使用
     */
    private var mLayoutManager: GridLayoutManager? = null

    /**
     * Holds no state, so one shared object serves every holder; it opens the same destination as
     * the pull-right trigger in onBindItemData.
     */
    private object RankClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            PageRouterMapping.HOME.jumpTo(
                BundleBuilder2()
                        .put("tabId", "findGame")
                        .put("index_index", "yyb")
                        .build()
            )
        }
    }

    /**
     * Called once from init. Builds an adapter with a single view type 0 and a horizontal
     * GridLayoutManager. The layout manager is kept in mLayoutManager so that onBindItemData can
     * change its span count and the item decoration can read it.
     */
    private fun initGames() {
        val typeViewHolderFactory = MultiTypeViewHolderFactory<UserReserveItemDTO>().apply {
            addFactory(0, ReserveGameType2ViewHolder.LAYOUT_ASYNC_CREATOR)
        }
        mGamesAdapter = RecyclerViewAdapter<UserReserveItemDTO>(context, mViewModel.games, typeViewHolderFactory)
        LeftAlignmentSnapHelper().attachToRecyclerView(mGamesRecyclerView)
        mGamesRecyclerView.isFocusableInTouchMode = false
        // Turned off so that this list takes no part in nested scrolling with its scrolling
        // parent.
        mGamesRecyclerView.isNestedScrollingEnabled = false
        mLayoutManager = GridLayoutManager(context, PER_COL_GAME_COUNT, GridLayoutManager.HORIZONTAL, false)
        mGamesRecyclerView.layoutManager = mLayoutManager
        // In a horizontal grid, positions fill each column top to bottom, so position / spanCount
        // is the column index. The "last row" tested here is the last column, which gets a 35dp
        // right gap; every other item gets 8.
        mGamesRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos: Int = parent.getChildAdapterPosition(view)
                if (isLastRawInner(pos)) {
                    outRect.right = 35.dpIntToPx()
                } else {
                    outRect.right = 8
                }
            }

            //是不是最后一行
            private fun isLastRawInner(position: Int): Boolean {
                val itemCount: Int = mGamesAdapter?.getItemCount() ?: 0
                val mSpanCount: Int = mLayoutManager?.getSpanCount() ?: 0
                // This is ceiling division. For example, 5 items with span 2 give 2 + 1 = 3
                // columns; position 4 gives 4 / 2 + 1 = 3, so it is last, while position 3 gives 2
                // and is not.
                var rawCounts = itemCount / mSpanCount + (if (itemCount % mSpanCount == 0) 0 else 1)
                return rawCounts == position / mSpanCount + 1
            }
        })
        mGamesRecyclerView.addOnScrollListener(mGameScrollListener)
        mGamesRecyclerView.adapter = mGamesAdapter
    }

    /**
     * Runs on every bind and attaches the click tracker to the rank icon.
     */
    private fun trackRankIcon() {
        MetaLogTracker.getInstance().createClickTracker(mIcRank, "wdyy")
            .putParam("spmd", "yyb")
    }

    /**
     * This property is declared above init, so it is already assigned when initGames passes it to
     * addOnScrollListener. Moving init above this declaration would pass null.
     */
    private val mGameScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The cast relies on the GridLayoutManager that initGames set.
            val layoutManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            //只需要处理idle状态的情况
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val pos = layoutManager.findLastVisibleItemPosition() //最后一个可见view的位置
                val itemCount = layoutManager.itemCount //获取总数
                // For example, with 10 items and the last visible item at position 6, 10 - 6 = 4 ≤
                // 4, so more are loaded. Repeated idle events during a request are harmless
                // because loadMore returns unless its state is HAS_NEXT_PAGE.
                if (itemCount - pos <= PRE_LOAD_COL_GAME_COUNT) {
                    //最后一个的位置（总数-1）减去最后一个可见view的位置如果小于4则加载更多
                    mViewModel.loadMore()
                }
            }
        }
    }

    init {
        initGames()
    }

    /**
     * Formats the count string resource with the current nickname and the bound reserve count,
     * then parses it as HTML. It runs on bind and again when user info changes.
     */
    private fun updateSubTitle() {
        mIndexTitleView.setSubTitleText(
            Html.fromHtml(
                itemView.context.getString(
                    R.string.reserve_card_reserve_count_tips,
                    UserModel.getInstance().userInfo?.nickName,
                    data.userReserve.count
                )
            )
        )
    }

    /**
     * Does nothing when either the DTO or its userReserve is null.
     */
    override fun onBindItemData(data: ReserveInfoDTO?) {
        val model = data?.userReserve
        if (data != null && model != null) {
            if (model.list != null) {
                // The span count is clamped to 1..2: 0 or 1 games give one row, and 2 or more give
                // two. The pull-right area's height follows it, at 88dp per row.
                val spanCount = Math.max(1, Math.min(PER_COL_GAME_COUNT, model.list.size))
                if (mLayoutManager == null || spanCount != mLayoutManager!!.spanCount) {
                    mLayoutManager?.spanCount = spanCount
                    mPullRightLayout.layoutParams.height = spanCount * 88.dpIntToPx()
                }
            }
            mIndexTitleView.setTitleText("我的预约")
            updateSubTitle()
            mIcRank.setOnClickListener(RankClickListener)

            // These flags are local to each bind and captured by the pull listener, so each expose
            // event fires at most once per bind. The first fires when pull progress exceeds 0, the
            // second when it reaches 1.
            var hasStatShow = false
            var hasStatJumpShow = false
            mPullRightLayout.setOnPullListener { abc, p, _, _, _ ->
                if (!hasStatShow && p!! > 0) {
                    hasStatShow = true
                    SpmEventBuilder().addSpmC("wdyy").addSpmD("wzyyb").commitToWidgetExpose();
                }

                if (!hasStatJumpShow && p!! >= 1) {
                    hasStatJumpShow = true
                    SpmEventBuilder().addSpmC("wdyy").addSpmD("sstz").commitToWidgetExpose();
                }
            }
            // The pull is reset before navigating, then the click event is logged.
            mPullRightLayout.setOnTriggerListener {
                    mPullRightLayout.reset()
                    PageRouterMapping.HOME.jumpTo(
                        BundleBuilder2()
                            .put("tabId", "findGame")
                            .put("index_index", "yyb")
                            .build()
                    )
                    SpmEventBuilder().addSpmC("wdyy").addSpmD("sstz").commitToWidgetClick();
                }
            // This must run before the loadMore below, because bindUserReserve sets the load state
            // that loadMore checks.
            mViewModel.bindUserReserve(model)
            // A first page this short may leave too little to scroll for the idle listener to
            // fire, so the next page is requested immediately.
            if (model.list != null && model.list.size <= PRE_LOAD_COL_GAME_COUNT) {
                mViewModel.loadMore()
            }
            trackRankIcon()
            // Paired with the unregister call in onDetachedFromWindow.
            FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_userinfo_has_changed", this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().getEnvironment()
            .unregisterNotification("notify_userinfo_has_changed", this)
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // Only the user-info change notification is handled, and only the subtitle is refreshed,
        // since it shows the nickname.
        if ("notify_userinfo_has_changed" == notification?.name) {
            updateSubTitle()
        }
    }
}
