/*
 * Shows a titled game-collection card whose games sit in a three-column grid, with an optional
 * "more" button. The adapter, grid and spacing are built once in the constructor. Each onBindData
 * rewires the button, sets the title, replaces the grid contents through bindAdapter and registers
 * the "operation" exposure tracker. Before the games reach the adapter, bindAdapter gives each one
 * a stat map built from this card, which the child cells merge into their own logging.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.gamecollection

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.gamecollection.GameCollectionDTO
import cn.brivovia.gamemanager.modules.indexV3.pojo.gamecollection.GameCollectionGameDTO
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class IndexGameCollectionViewHolder(itemView: View) :
    AbsResComponentItemViewHolder<GameCollectionDTO>(itemView) {
    companion object {
        val LAYOUT_ID = R.layout.vh_index_game_collection

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val mBtnMore: View
    private val mRecyclerView: RecyclerView
    private val mTvTitle: TextView

    private lateinit var mAdapter: RecyclerViewAdapter<GameCollectionGameDTO>

    init {
        mBtnMore = itemView.findViewById(R.id.btn_more)
        mRecyclerView = itemView.findViewById(R.id.recycler_view)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        initView()
    }

    private fun bindAdapter(data: GameCollectionDTO) {
        // Clearing first means a card whose games list is null leaves none of the previous card's
        // games in the adapter.
        mAdapter.clear()
        if (data.games == null) return
        // itemStatMap is a getter, so every game gets its own new map built from the current
        // itemPosition and data.
        data.games?.forEach { it.statMap = itemStatMap }
        mAdapter.setAll(data.games)
        mAdapter.notifyDataSetChanged()
    }

    private val itemStatMap: HashMap<String, String>
        get() = HashMap<String, String>().apply {
            put("card_position", (itemPosition + 1).toString())
            put("card_type", data.component)
            // card_label becomes an empty string when rawData or its recommend is null.
            put("card_label", rawData?.recommend ?: "")
            putAll(data.toStatMap())
        }

    private fun initView() {
        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.requestFocus()

        val itemTypeFactory = MultiTypeViewHolderFactory<GameCollectionGameDTO>()
        itemTypeFactory.addType(
            0,
            GameCollectionGameViewHolder.getLayoutId(),
            GameCollectionGameViewHolder::class.java
        )
        mAdapter = RecyclerViewAdapter(context, AdapterList(), itemTypeFactory)
        val layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager

        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                // Only the last three positions get no 8dp bottom gap. With 6 games, positions 0
                // to 2 get the gap and positions 3 to 5 do not.
                if (mAdapter.itemCount - itemPosition > 3) {
                    outRect.bottom = 8.dpIntToPx()
                }
            }
        })

        mRecyclerView.adapter = mAdapter
    }

    private fun statMoreClick() {
        MetaLogTracker.getInstance().sendWidgetClickSimple("operation", "more", itemStatMap)
    }

    private fun trackItemExpose() {
        MetaLogTracker.getInstance().createCustomTracker(itemView, "operation")
            .putParam("card_position", itemPosition + 1)
            .putParam("card_type", data.component)
            .putParam("card_label", rawData?.recommend)
            .putAllParams(data.toStatMap())
    }

    override fun onBindData(info: ComponentInfo, data: GameCollectionDTO) {
        if (data.moreAction != null) {
            // The listener is cleared when there is no moreAction, so a reused holder doesn't keep
            // an earlier card's jump.
            mBtnMore.setOnClickListener {
                NGNavigation.jumpTo(data.moreAction, Bundle())
                statMoreClick()
            }
        } else {
            mBtnMore.setOnClickListener(null)
        }
        mTvTitle.setTextOrGone(data.recommend)
        bindAdapter(data)
        // Unlike the more-click stats, the exposure puts card_label as the raw recommend value,
        // which is not replaced by an empty string when null.
        trackItemExpose()
    }
}
