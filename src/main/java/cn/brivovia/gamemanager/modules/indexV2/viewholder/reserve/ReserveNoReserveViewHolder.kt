/*
 * Binds a reservation card made of several parts: a fixed title, a subtitle chosen by the DTO
 * type, a horizontally scrolling grid of games from reserveRankList, a rank icon, and a pull-right
 * area. Both the rank icon and the pull-right area route to the home page's findGame tab. The
 * constructor finds the views and builds the grid a single time. After that, onBindItemData
 * refills the shared AdapterList and reattaches listeners and tracking on every bind. The grid
 * lays games out in columns of three, snaps to the left edge, and adds a wider gap after the final
 * column.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.BundleBuilder2
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LeftAlignmentSnapHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.util.DensityUtil
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.common.view.IndexTitleView
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.pojo.reserve.ReserveInfoDTO
import cn.brivovia.library.uikit.pullright.PullRightLayout
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

class ReserveNoReserveViewHolder(itemView: View) :
    BizLogItemViewHolder<ReserveInfoDTO>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_index_reserve_no_reserve
        @JvmStatic
        fun getLayoutId(): Int = LAYOUT_ID

        /**
         * This is the span count of the horizontal GridLayoutManager, so each column stacks three
         * games; for example, 7 games fill three columns holding 3, 3 and 1.
         */
        const val PER_COL_GAME_COUNT = 3
    }

    private var mGamesAdapter: RecyclerViewAdapter<Game>? = null
    private var mLayoutManager: GridLayoutManager? = null

    /**
     * The same list instance is given to the adapter; binds change it in place instead of creating
     * a new adapter.
     */
    private val mAdapterList = AdapterList<Game>()

    private lateinit var mGamesRecyclerView: HorizontalRecyclerView
    private lateinit var mIndexTitleView: IndexTitleView
    private lateinit var mIcRank: View
    private lateinit var mPullRightLayout: PullRightLayout

    init {
        mGamesRecyclerView = this.itemView.findViewById(R.id.recycler_view)
        mIndexTitleView = this.itemView.findViewById(R.id.view_title)
        mIcRank = this.itemView.findViewById(R.id.ic_rank)
        mPullRightLayout = this.itemView.findViewById(R.id.pull_right_view)

        initGames()
    }


    private fun initGames() {
        val factory = MultiTypeViewHolderFactory<Game>()
        // Only view type 0 is registered, so every game is shown with ReserveGameViewHolder's
        // layout.
        factory.addFactory(0, ReserveGameViewHolder.getLayoutAsyncCreator())
        mGamesAdapter = RecyclerViewAdapter(context, mAdapterList, factory)
        // 设置左对齐
        val snapHelperStart = LeftAlignmentSnapHelper()
        snapHelperStart.attachToRecyclerView(mGamesRecyclerView)
        mGamesRecyclerView.isFocusableInTouchMode = false
        // 关闭嵌套滑动
        mGamesRecyclerView.isNestedScrollingEnabled = false

        mLayoutManager =
            GridLayoutManager(context, PER_COL_GAME_COUNT, GridLayoutManager.HORIZONTAL, false)
        mGamesRecyclerView.layoutManager = mLayoutManager
        mGamesRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Because the grid scrolls horizontally, a "raw" here is a column, and pos / spanCount
            // is its index. With 7 items and span 3, totalRaw is 3; position 6 gives 6/3+1 = 3, so
            // it is last, while position 5 gives 2.
            private fun isLastRawInner(pos: Int): Boolean {
                val itemCount = mGamesAdapter?.itemCount ?: 0
                val spanCount = mLayoutManager?.spanCount ?: 0
                val mod = itemCount % spanCount
                // This is ceiling division: 7 items give 7/3 = 2 with remainder 1, so 3 columns,
                // while 6 items give exactly 2.
                val totalRaw = if (mod != 0) itemCount / spanCount + 1 else itemCount / spanCount
                return totalRaw == pos / spanCount + 1
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val pos = parent.getChildAdapterPosition(view)
                if (isLastRawInner(pos)) {
                    // The last column gets 35dp on its right, converted to pixels; every other
                    // column gets 8 raw pixels, not dp.
                    outRect.right = DensityUtil.dpIntToPx(35)
                } else {
                    outRect.right = 8
                }
            }
        })
        mGamesRecyclerView.adapter = mGamesAdapter
    }

    override fun onBindItemData(data: ReserveInfoDTO?) {
        if (data == null) {
            return
        }
        mIndexTitleView.setTitleText("我的预约")
        // 副标题
        if (data.type == 0) {
            mIndexTitleView.setSubTitleText(itemView.context.getString(R.string.reserve_card_login_tips))
        } else if (data.type == 1) {
            mIndexTitleView.setSubTitleText(itemView.context.getString(R.string.reserve_card_reserve_tips))
        }
        // 游戏预约榜入口
        mIcRank.setOnClickListener(GoHomeClickListener)
        // These flags are local to each bind and captured by the lambda, so every bind resets them
        // and each event is logged at most once per bind.
        var hasStatShow = false
        var hasStatJumpShow = false
        mPullRightLayout.setOnPullListener { _, scale, _, _, _ ->
            if (!hasStatShow) {
                // Any pull past zero logs the wzyyb exposure once per bind.
                if (scale!! > 0) {
                    hasStatShow = true
                    SpmEventBuilder()
                        .addSpmC("yyb")
                        .addSpmD("wzyyb")
                        .commitToWidgetExpose()
                }
            }
            if (!hasStatJumpShow) {
                // Reaching scale 1.0 logs the sstz exposure. For example, a pull that passes 0.4
                // and then 1.0 logs wzyyb at 0.4 and sstz at 1.0.
                if (scale!! >= 1f) {
                    hasStatJumpShow = true
                    SpmEventBuilder()
                        .addSpmC("yyb")
                        .addSpmD("sstz")
                        .commitToWidgetExpose()
                }
            }
        }
        mPullRightLayout.setOnTriggerListener {
            // The layout is reset first, then the same jump as the rank icon runs, and a click
            // event with spmd sstz is logged.
            mPullRightLayout.reset()
            //跳转预约游戏tab
            PageRouterMapping.HOME.jumpTo(
                BundleBuilder2()
                    .putString("tabId", "findGame")
                    .putString("index_index", "yyb")
                    .create()
            )
            SpmEventBuilder()
                .addSpmC("yyb")
                .addSpmD("sstz")
                .commitToWidgetClick()
        }
        // 更新数据
        mAdapterList.clear()
        // A null list leaves the grid empty, because the list was already cleared.
        data.reserveRankList?.let { mAdapterList.addAll(it) }
        //埋点
        MetaLogTracker.getInstance()
            .createExposeTracker(itemView, "yyb")
            .putParam("spmd", "wzyyb")
        trackRankIcon()
    }

    /**
     * Attaches click tracking to the rank icon with spmd "yyb", which differs from the card's
     * "wzyyb" exposure.
     */
    private fun trackRankIcon() {
        MetaLogTracker.getInstance()
            .createClickTracker(mIcRank, "yyb")
            .putParam("spmd", "yyb")
    }

    /**
     * This is a stateless singleton, so every bind reuses one instance. It only navigates; the
     * click logging for the icon comes from trackRankIcon.
     */
    private object GoHomeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //跳转到预约游戏tab
            PageRouterMapping.HOME.jumpTo(
                BundleBuilder2()
                    .putString("tabId", "findGame")
                    .putString("index_index", "yyb")
                    .create()
            )
        }
    }
}
