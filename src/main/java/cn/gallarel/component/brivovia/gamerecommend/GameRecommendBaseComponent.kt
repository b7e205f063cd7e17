/*
 * Shows a recommendation card: a title above a horizontally scrolling grid of games. The init
 * block calls initView, which finds the views and wires up the lazy layout manager, adapter, snap
 * helper and item decoration. onBindData then sets the title, builds a new stat helper, sets the
 * span count from the game count and hands the games to the adapter. When the adapter creates a
 * game holder, it copies the current stat helper and useRankTag into it.
 */
package cn.gallarel.component.brivovia.gamerecommend

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import stat.CmpStatHelper

import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendDTO
import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendGameDTO
import cn.gallarel.component.brivovia.gamerecommend.viewholder.GameRecommendViewHolder
import cn.brivovia.gamemanager.business.common.adapter.viewpager.LeftAlignmentSnapHelper
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.model.TypeItem
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * 游戏推荐卡片
 */
open class GameRecommendBaseComponent<T : GameRecommendDTO>(itemView: View) : AbsResComponentItemViewHolder<T>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.layout_comp_game_recommond

        fun getLayoutId(): Int = LAYOUT_ID
    }

    /**
     * Upper bound for the span count; onBindData lowers it when there are fewer games.
     */
    private val COLUMN_COUNT = 4

    // horizontal grid, span count is adjusted to the number of games on bind
    private val mLayoutManager by lazy(LazyThreadSafetyMode.NONE) {
        // In a HORIZONTAL grid the span count is the number of rows, so items fill a column top to
        // bottom before the next column starts.
        GridLayoutManager(context, COLUMN_COUNT, GridLayoutManager.HORIZONTAL, false)
    }

    private val mRecommendGamesAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ItemViewHolderFactory<TypeItem<GameRecommendGameDTO>>().apply {
            add(ITEM_TYPE, GameRecommendViewHolder.getLayoutId(), GameRecommendViewHolder::class.java)
            setOnViewHolderCreatedListener { _, holder ->
                if (holder is GameRecommendViewHolder) {
                    // These are read once, when the holder is created, so a holder keeps the
                    // helper and flag it was created with.
                    holder.cmpStatHelp = mCmpStatHelp
                    holder.useRankTag = useRankTag
                }
            }
        }.let {
            // Starts empty and is filled only by setAll in onBindData.
            RecyclerViewAdapter(context, mutableListOf(), it)
        }
    }

    private fun buildTypeEntryList(list: List<GameRecommendGameDTO>?): List<TypeEntry<GameRecommendGameDTO>>? {
        // Null input gives null, which goes straight to setAll; each game is wrapped with
        // ITEM_TYPE, the only type registered in the factory.
        list ?: return null
        val resultList = mutableListOf<TypeEntry<GameRecommendGameDTO>>()
        list.forEach {
            resultList.add(TypeEntry.toEntry(it, ITEM_TYPE))
        }
        return resultList
    }

    /**
     * Initialized before the init block runs initView, which is the first to touch the lazy
     * adapter that reads it.
     */
    private var ITEM_TYPE = 0

    /**
     * GameRecommendComponent sets this to false in its own init, after this class's init. No
     * holder has read it yet, because the adapter stays empty until onBindData.
     */
    var useRankTag: Boolean = true

    /**
     * Assigned only in onBindData, so reading it before the first bind throws.
     */
    lateinit var mCmpStatHelp: CmpStatHelper

    open fun initView(itemView: View) {
        lvRecommendGames = itemView.findViewById(R.id.lvRecommendGames)
        lvRecommendGames.setHandleTouchEvent(true)
        tvTitle = itemView.findViewById(R.id.tvTitle)

        tvMore = itemView.findViewById(R.id.tvMore)

        lvRecommendGames.layoutManager = mLayoutManager

        val snapHelper: SnapHelper = LeftAlignmentSnapHelper()
        snapHelper.attachToRecyclerView(lvRecommendGames)
        lvRecommendGames.addItemDecoration(object : RecyclerView.ItemDecoration() {

            /**
             * 是否是最后一行,按网格流布局
             */
            private fun isLastRawInner(pos: Int): Boolean {
                val itemCount = mRecommendGamesAdapter.itemCount
                val spanCount = mLayoutManager.spanCount
                // Worked example: 6 items and 4 spans give remainder 2, so 2 groups. Positions 4
                // and 5 have target 2 and count as last; positions 0 to 3 do not.
                val lastRawCount = itemCount % spanCount
                val rawCount = itemCount / spanCount + if (lastRawCount != 0) 1 else 0
                val target = pos / spanCount + 1
                return rawCount == target
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val pos = parent.getChildAdapterPosition(view)
                val lastRaw = isLastRawInner(pos)

                outRect.left = 0
                // Only items in the final group get a right inset equal to the item minimum width.
                outRect.right = if (lastRaw) GameRecommendViewHolder.getItemMinWidth() else 0
                outRect.bottom = dpIntToPx(0)
            }
        })
        lvRecommendGames.adapter = mRecommendGamesAdapter
    }

    private lateinit var lvRecommendGames: HorizontalRecyclerView

    lateinit var tvTitle: TextView
    lateinit var tvMore: TextView

    override fun onBindData(info: ComponentInfo, data: T) {
        // Subclasses replace this formatted title after calling super.
        tvTitle.text = context.resources.getString(R.string.game_reommend_title, data.title)
        val size = data.games?.size ?: 0
        // For example, 2 games give 2 spans, and 9 games give 4 spans across 3 columns.
        val column = Math.min(size, COLUMN_COUNT)
        // Replaced on every bind, before setAll; the adapter is set again below so every holder
        // for these games is created anew and receives it.
        mCmpStatHelp = CmpStatHelper().apply {
            statParams()["game_id"] = data.gameId
            statParams()["game_name"] = data.gameName
            setCardName("rec")
        }
        // With no games, the method stops after setting the title and stat helper and leaves the
        // grid as it was.
        if (column < 1) {
            return
        }
        lvRecommendGames.adapter = mRecommendGamesAdapter
        // The span count is set before setAll, so the new list is laid out with it.
        mLayoutManager.spanCount = column
        mRecommendGamesAdapter.setAll(buildTypeEntryList(data.games))
    }

    init {
        initView(itemView)
    }

}
