/*
 * Binds one game cell in a game-collection grid: its name, its icon, a click on the cell that
 * follows the game's action, and a download button, and then registers click tracking. The statMap
 * it reads is set on each game by the parent collection card before binding.
 */
package cn.brivovia.gamemanager.modules.indexV3.viewholder.gamecollection

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setTextOrGone
import cn.brivovia.gamemanager.download.GameDownloadBtn
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV3.pojo.gamecollection.GameCollectionGameDTO
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.resourceposition.constant.PriviTecConstant
import track.metalog.MetaLogTracker

class GameCollectionGameViewHolder(itemView: View) : BizLogItemViewHolder<GameCollectionGameDTO>(itemView) {
    companion object {
        val LAYOUT_ID = R.layout.vh_index_game_collection_game

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val mIvGameIcon: ImageLoadView
    private val mTvGameName: TextView
    private val mBtnGameStatus: GameDownloadBtn

    init {
        mIvGameIcon = itemView.findViewById(R.id.iv_game_icon)
        mTvGameName = itemView.findViewById(R.id.tv_title)
        mBtnGameStatus = itemView.findViewById(R.id.btn_game_status)
    }

    /**
     * Registers the "operation" click tracker on the cell with the 1-based position in the grid,
     * the game's id and name, the collection card type and the card's stat map.
     */
    private fun trackItem() {
        MetaLogTracker.getInstance().createClickTracker(itemView, "operation")
            .putParam("spmd", "gamecard")
            .putParam("position", itemPosition + 1)
            .putParam("game_id", data?.gameId)
            .putParam("game_name", data?.gameName)
            .putParam("card_type", PriviTecConstant.ComponentType.ITEM_GAME_COLLECTION.value)
            .putAllParams(data.statMap)
    }

    override fun onBindItemData(data: GameCollectionGameDTO) {
        super.onBindItemData(data)
        mTvGameName.setTextOrGone(data.gameName)
        mIvGameIcon.loadImage(data.gameIcon)

        // Clearing the listener when there is no action keeps a reused holder from following the
        // previous game's action.
        if (data.action != null) {
            itemView.setOnClickListener {
                data.jumpToWithActionParam()
            }
        } else {
            itemView.setOnClickListener(null)
        }

        mBtnGameStatus.setData(data.gameButton, 0, Bundle().apply {
            putString("card_name", "operation")
            putString("sub_card_name", "btn")
            putString("position", (itemPosition + 1).toString())
            putString("card_type", PriviTecConstant.ComponentType.ITEM_GAME_COLLECTION.value)
            // These entries go in after the fixed keys, and Bundle.putString replaces existing
            // keys. The parent's card_type entry therefore overrides the value put just above.
            data.statMap?.forEach {
                putString(it.key, it.value)
            }
        }, null, 0)

        trackItem()
    }
}
