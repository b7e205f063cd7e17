/*
 * Renders a ranking card on the index page: a titled horizontal list of games, plus a "more"
 * button and a pull-right gesture that both open the card's more-action. The init block looks up
 * the views and wires a single-type adapter to mGamesAdapterList, so onBindData only has to refill
 * that list. onBindData sets the title, then rebinds or clears the jump listeners. It gives every
 * game the card's stats before replacing the list, then installs the exposure listener and the
 * custom tracker. Every report carries card_position as the 1-based itemPosition.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.rank

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.rank.IndexRankDTO
import cn.brivovia.gamemanager.modules.indexV3.pojo.rank.RankGameContentDTO
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.uikit.pullright.PullRightLayout
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView
import cn.brivovia.resourceposition.component.viewholder.AbsResLifecycleItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

class IndexRankViewHolder(itemView: View) : AbsResLifecycleItemViewHolder<IndexRankDTO>(itemView) {
    /**
     * Owned by the adapter built in initGames; onBindData replaces its contents with setAll
     * instead of creating a new adapter.
     */
    private val mGamesAdapterList = AdapterList<RankGameContentDTO>()

    private lateinit var mGamesAdapter: RecyclerViewAdapter<RankGameContentDTO>
    private lateinit var mTvTitle: TextView
    private lateinit var mPullRightLayout: PullRightLayout
    private lateinit var mBtnMore: View
    private lateinit var mGamesRecyclerView: HorizontalRecyclerView
    private lateinit var mLayoutManager: LinearLayoutManager

    init {
        mGamesRecyclerView = itemView.findViewById(R.id.games_recycler_view)
        mPullRightLayout = itemView.findViewById(R.id.pull_right_view)
        mBtnMore = itemView.findViewById(R.id.btn_more)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        initGames()
    }

    private fun initGames() {
        // 排行
        val vhFactory = MultiTypeHolderFactory<RankGameContentDTO>()
        vhFactory.withType(
            0,
            RankGameViewHolder.getLayoutId(),
            RankGameViewHolder::class.java
        )
        mGamesAdapter = RecyclerViewAdapter(context, mGamesAdapterList, vhFactory)

        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Applies when this list is nested in a scrolling parent; RankGameViewHolder has crown
        // labels only for positions 1 to 10.
        mLayoutManager.initialPrefetchItemCount = 10
        mGamesRecyclerView.layoutManager = mLayoutManager
        mGamesRecyclerView.adapter = mGamesAdapter
    }

    override fun onBindData(info: ComponentInfo, data: IndexRankDTO) {
        mTvTitle.text = data.title

        if (data.moreAction != null) {
            // 更多
            mBtnMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NGNavigation.jumpTo(data.moreAction, Bundle())

                    MetaLogTracker.getInstance()
                        .sendWidgetClickSimple(data.rankId, "more", HashMap<String, String>().apply {
                            put("card_position", (itemPosition + 1).toString())
                            putAll(info.toStatMap())
                        })
                }
            })

            // 右拉
            mPullRightLayout.setOnTriggerListener {
                // Resets the layout before jumping, then reports the trigger under the same sstz
                // id used by the exposure report below.
                mPullRightLayout.reset()
                NGNavigation.jumpTo(data.moreAction, Bundle())
                MetaLogTracker.getInstance()
                    .sendWidgetClickSimple(data.rankId, "sstz", HashMap<String, String>().apply {
                        put("card_position", (itemPosition + 1).toString())
                        putAll(info.toStatMap())
                    })
            }
        } else {
            // A recycled holder would otherwise keep the previous card's jump target on the
            // button and the pull-right trigger.
            mBtnMore.setOnClickListener(null)
            // Without a more-action the trigger only resets the layout.
            mPullRightLayout.setOnTriggerListener {
                mPullRightLayout.reset()
            }
        }

        // A single copy of the card stats is shared by every game, so each loop pass writes the
        // same spmc and card_position keys again; with null games the map is built but never
        // handed out.
        val defaultStats = HashMap(info.toStatMap())
        data.games?.forEach {
            defaultStats["spmc"] = data.rankId
            defaultStats["card_position"] = "${itemPosition + 1}"
            it.statMap = defaultStats
        }

        // The stat maps are assigned before the list is refreshed, so games bound from it already
        // carry spmc and card_position.
        mGamesAdapterList.setAll(data.games)

        // Local to this bind, so the exposure is sent at most once per bind; a rebind installs a
        // new listener with a fresh flag and can report again.
        var hasStatShow = false
        mPullRightLayout.setOnPullListener { event: Int?, delta: Float?, stop: Boolean, sum: Float, percent: Float ->
            // 暴露
            if (!hasStatShow) {
                // Only a positive delta counts: a callback with delta 0f leaves the flag false for
                // the next callback.
                if (delta!! > 0f) {
                    hasStatShow = true
                    MetaLogTracker.getInstance().sendWidgetExposeSimple(data.rankId, "sstz", HashMap<String, String>().apply {
                        put("card_position", (itemPosition + 1).toString())
                        putAll(info.toStatMap())
                    })
                }
            }
        }

        //上报参数
        MetaLogTracker.getInstance().createCustomTracker(itemView, data.rankId)
            .put("card_id", info.component)
            .put("card_position", itemPosition + 1)
            .putAll(info.toStatMap())
    }

    /**
     * Layout the holder factory inflates for this card.
     */
    companion object {
        val LAYOUT_ID = R.layout.vh_index_rank;

        fun getLayoutId(): Int = LAYOUT_ID
    }


}
