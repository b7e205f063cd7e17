/*
 * Shows a titled block of recommended games as a vertical list nested inside the parent list. The
 * init block builds one adapter with a single item type, and ListenerBinder gives every created
 * item holder a click listener. onBindItemData then sets the title and replaces the adapter's
 * games. A click on a game with a positive id logs the click and opens its detail page, passing
 * the id, the item holder's page action and the recommendation id.
 */
package cn.brivovia.gamemanager.modules.highspeed.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.highspeed.R
import cn.brivovia.highdownload.bean.HighSpeedRecommendContentBean
import cn.brivovia.library.nav.NGNavigation
import com.r2.diablo.atlog.BizLogBuilder
import app.util.BundleBuilder2
import ui.list.callback.ItemClickListener
import observable.DataList

class RecommendGameViewHolder(itemView: View) :
    ItemViewHolder<HighSpeedRecommendContentBean>(itemView) {

    companion object {
        private val RES_ID = R.layout.layout_high_speed_recommend

        val layoutRes: Int
            get() = RES_ID
    }

    private val mRecyclerView = itemView.findViewById<RecyclerView>(R.id.idRecycleViewHighSpeed)
    private val mTvTitleName = itemView.findViewById<TextView>(R.id.idTvTitleName)
    private var mAdapter: RecyclerViewAdapter<Game>? = null

    init {
        // Nested scrolling is off, so the inner list leaves scrolling to the outer one.
        mRecyclerView.setNestedScrollingEnabled(false);
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager

        val viewTypeCenter = MultiTypeViewHolderFactory<Game>()
        // Type 0 is the only type, so every holder this factory creates is a
        // RecommendGameItemViewHolder.
        viewTypeCenter.addType(0, RecommendGameItemViewHolder.layoutRes, RecommendGameItemViewHolder::class.java)
        viewTypeCenter.setCreatedListener(ListenerBinder)

        mAdapter = RecyclerViewAdapter<Game>(context, ArrayList<Game>(), viewTypeCenter)
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindItemData(data: HighSpeedRecommendContentBean?) {
        super.onBindItemData(data)
        // A null bean or title falls back to the built-in default title; a null game list clears
        // the inner list.
        mTvTitleName.text = data?.title ?: "猜你喜欢"
        mAdapter?.let {
            it.setAll(data?.gameInfoList ?: emptyList<Game>())
        }
    }

    object ListenerBinder : MultiTypeViewHolderFactory.ViewHolderCreatedListener {
        /**
         * The cast holds because the factory registers only that class; the listener is set once
         * at creation and reused each time the holder is rebound.
         */
        override fun onViewHolderCreated(position: Int, holder: ItemViewHolder<Any>) {
            (holder as RecommendGameItemViewHolder).setListener(GameClickListener(holder))
        }

        class GameClickListener(val holder: ItemViewHolder<*>) :
            ItemClickListener<Game> {
            override fun onItemClick(
                view: View?,
                dataList: DataList<*>?,
                position: Int,
                item: Game
            ) {
                // Games with an id of 0 or below are ignored: nothing is logged and no page opens.
                if (item.gameId > 0) {
                    BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("game_id", item.gameId)
                        .commit();

                    // from_column comes from the item holder, so the detail page receives that
                    // row's page action as its source.
                    NGNavigation.jumpToPageTypeWithBundle(
                        PageRouterMapping.GAME_DETAIL,
                        BundleBuilder2()
                            .putInt("gameId", item.gameId)
                            .putString("from_column", (holder as RecommendGameItemViewHolder).getPageAction())
                            .putString("rec_id", item.recId).create()
                    )
                }
            }
        }
    }
}
