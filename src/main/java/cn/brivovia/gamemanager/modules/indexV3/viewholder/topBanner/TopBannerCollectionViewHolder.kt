/*
 * Binds a top-banner collection card: a recommendation title, an activity button that navigates to
 * the card's action, and up to four game icons. It then registers stat tracking for the card, the
 * button and each icon. onBindData fills the title and the button, and hands each icon slot its
 * game by index through setGameData. Every tracker receives a statistics bundle built from the
 * bound data by the statBundle getter.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.topBanner

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner.TopBannerSubGamesDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.stat.BannerTracker

class TopBannerCollectionViewHolder(itemView: View) : TopBannerSubBaseViewHolder<TopBannerSubGamesDTO>(itemView) {
    companion object {
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }

        val LAYOUT_ID = R.layout.vh_index_top_banner_sub_collection
    }

    private val mTvActivity: TextView //活动按钮
    private val mTvTitle: TextView //标题
    private val mGameIcon1: ImageLoadView
    private val mGameIcon2: ImageLoadView
    private val mGameIcon3: ImageLoadView
    private val mGameIcon4: ImageLoadView

    /**
     * Rebuilt on every read, so each tracker gets its own Bundle. It tags item_type as collection,
     * then copies every entry of the holder's data stat map, and a same-named key from that map
     * overwrites the tag.
     */
    private val statBundle: Bundle
        get() {
            val bundle = Bundle()
            bundle.putString("item_type", "collection")
            data.toStatMap().forEach { bundle.putString(it.key, it.value) }
            return bundle
        }

    /**
     * A slot is shown only when both the game and its icon are present; otherwise it is made
     * INVISIBLE, which keeps its space in the layout. A click opens the game's own action jump
     * only when the game has an action. Tracking is registered in every case, even for a null
     * game.
     */
    private fun setGameData(gameIcon: ImageLoadView, game: GameWithStatDTO?) {
        if (game != null && game.gameIcon != null) {
            gameIcon.loadImage(game.gameIcon)
            gameIcon.visibility = View.VISIBLE
            if (game.action != null) {
                gameIcon.setOnClickListener { game.jumpToWithActionParam() }
            } else {
                gameIcon.setOnClickListener(null)
            }
        } else {
            gameIcon.setVisibility(View.INVISIBLE)
        }
        BannerTracker.trackGameWithStatClick(gameIcon, game, statBundle)
    }

    init {
        mTvActivity = itemView.findViewById(R.id.btn_activity)
        mTvTitle = itemView.findViewById(R.id.tv_title)

        mGameIcon1 = itemView.findViewById(R.id.iv_game_icon_1)
        mGameIcon2 = itemView.findViewById(R.id.iv_game_icon_2)
        mGameIcon3 = itemView.findViewById(R.id.iv_game_icon_3)
        mGameIcon4 = itemView.findViewById(R.id.iv_game_icon_4)
    }

    override fun onBindData(info: ComponentInfo, data: TopBannerSubGamesDTO) {
        super.onBindData(info, data)
        mTvTitle.setTextOrGone(data.recommend)
        if (data.action != null) {
            mTvActivity.setOnClickAction({ NGNavigation.jumpTo(data.action, Bundle()) })
        } else {
            mTvActivity.setOnClickListener(null)
        }
        // Each slot takes the game at its index only when the list is long enough, so a null or
        // short list leaves the later slots empty. With two games, icons 3 and 4 get null and
        // become invisible.
        setGameData(mGameIcon1, if ((data.games?.size ?: 0) > 0) data.games?.get(0) else null)
        setGameData(mGameIcon2, if ((data.games?.size ?: 0) > 1) data.games?.get(1) else null)
        setGameData(mGameIcon3, if ((data.games?.size ?: 0) > 2) data.games?.get(2) else null)
        setGameData(mGameIcon4, if ((data.games?.size ?: 0) > 3) data.games?.get(3) else null)
        // Tracking is attached last, after every view has been bound from this item's data.
        BannerTracker.trackMaterialClick(itemView, statBundle)
        // The activity button is tracked under whatever text it currently displays.
        BannerTracker.trackBannerClick(mTvActivity, mTvActivity.text.toString(), statBundle)
    }
}
