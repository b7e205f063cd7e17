/*
 * Shows a home card with a horizontal strip of beta-game events, plus a "more" button and a
 * pull-right gesture that both open the card's moreAction. The constructor looks up the views and
 * builds the adapter and horizontal layout manager once. Each onBindData then re-wires the
 * listeners for the current item, stamps the games and loads them into the shared AdapterList, and
 * registers the card's exposure tracking. All logging goes through MetaLogTracker under the "jync"
 * name, with a 1-based card_position and the component's stat map.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.gamebeta

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.betagame.BetaGameEventDTO
import cn.brivovia.gamemanager.modules.indexV3.pojo.opentest.BetaGameDTO
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.uikit.pullright.PullRightLayout
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView
import cn.brivovia.resourceposition.component.viewholder.AbsResLifecycleItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import track.metalog.MetaLogTracker

/**
 * 开测游戏列表
 */
class IndexBetaGameViewHolder(itemView: View) :
    AbsResLifecycleItemViewHolder<BetaGameDTO>(itemView) {

    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * This list is handed to the adapter in initGames, so calling setAll on it in onBindData is
     * what changes the strip's contents.
     */
    private var mGamesAdapterList: AdapterList<BetaGameEventDTO> = AdapterList()
    private lateinit var mGamesAdapter: RecyclerViewAdapter<BetaGameEventDTO>

    private lateinit var mGamesRecyclerView: HorizontalRecyclerView
    private lateinit var mPullRightLayout: PullRightLayout
    private lateinit var mBtnMore: View

    init {
        mGamesRecyclerView = itemView.findViewById(R.id.games_recycler_view)
        mPullRightLayout = itemView.findViewById(R.id.pull_right_view)
        mBtnMore = itemView.findViewById(R.id.btn_more)
        initGames()
    }

    private fun initGames() {
        val typeViewHolderFactory = MultiTypeViewHolderFactory<BetaGameEventDTO>()
        typeViewHolderFactory.addType(
            0,
            BetaGameViewHolder.getLayoutId(),
            BetaGameViewHolder::class.java
        )
        mGamesAdapter = RecyclerViewAdapter(context, mGamesAdapterList, typeViewHolderFactory)

        mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Lets the layout manager prefetch up to 10 items when this strip is nested inside the
        // outer scrolling list.
        mLayoutManager.initialPrefetchItemCount = 10

        mGamesRecyclerView.layoutManager = mLayoutManager
        mGamesRecyclerView.adapter = mGamesAdapter
    }

    override fun onBindData(info: ComponentInfo, data: BetaGameDTO) {
        // The button and the pull trigger do the same jump with an empty Bundle and log the same
        // params. They differ only in the widget name, "more" versus "sstz".
        if (data.moreAction != null) {
            mBtnMore.setOnClickListener {
                NGNavigation.jumpTo(data.moreAction, Bundle())
                MetaLogTracker.getInstance().sendWidgetClickSimple("jync", "more", HashMap<String, String>().apply {
                    this["card_position"] = (itemPosition + 1).toString()
                    putAll(info.toStatMap())
                })
            }
            mPullRightLayout.setOnTriggerListener { code ->
                mPullRightLayout.reset()
                NGNavigation.jumpTo(data.moreAction, Bundle())
                MetaLogTracker.getInstance().sendWidgetClickSimple("jync", "sstz", HashMap<String, String>().apply {
                    this["card_position"] = (itemPosition + 1).toString()
                    putAll(info.toStatMap())
                })
            }
        } else {
            // The holder is reused across items, so the listeners are cleared to stop an old item's
            // action from firing.
            mBtnMore.setOnClickListener(null)
            // Without a moreAction, the trigger still resets the pull layout but neither navigates
            // nor logs.
            mPullRightLayout.setOnTriggerListener { code -> mPullRightLayout.reset() }
        }

        // Each game gets this card's 1-based position; for example, the card at itemPosition 2
        // marks all its games with 3.
        data.betaGames?.forEach { it.cardPosition = itemPosition + 1 }
        mGamesAdapterList.setAll(data.betaGames)
        // 只在首次拉出时上报一次曝光
        var hasStatShow = false
        // The flag is a local captured by this listener, so every bind starts fresh. The first
        // pull with a positive pullRate after each bind sends one "sstz" exposure.
        mPullRightLayout.setOnPullListener { code, pullRate, pullFinal, pullStart, pullStop ->
            if (!hasStatShow) {
                if (pullRate!! > 0) {
                    hasStatShow = true
                    MetaLogTracker.getInstance().sendWidgetExposeSimple("jync", "sstz", HashMap<String, String>().apply {
                        this["card_position"] = (itemPosition + 1).toString()
                        putAll(info.toStatMap())
                    })
                }
            }
        }
        MetaLogTracker.getInstance().createCustomTracker(itemView, "jync")
            .putParam("card_id", info.component)
            .putParam("card_position", itemPosition + 1)
            .putAllParams(info.toStatMap())
    }


    companion object {
        val LAYOUT_ID = R.layout.vh_index_beta_game

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
