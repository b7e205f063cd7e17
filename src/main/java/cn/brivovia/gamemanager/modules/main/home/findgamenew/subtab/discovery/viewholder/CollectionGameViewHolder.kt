/*
 * Represents one game entry inside a collection card. It passes the entry's button data to the
 * download button and reports clicks on the entry or its label under the "gameCollection" tracker.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.os.Bundle
import android.view.View
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.FindGameItemViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo.CollectionGameDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import track.metalog.MetaLogTracker

/**
 * 游戏卡片中的单个游戏条目
 */
class CollectionGameViewHolder(itemView: View) : FindGameItemViewHolder<CollectionGameDTO>(itemView) {

    companion object {
        val LAYOUT_ID: Int = R.layout.vh_collection_game
    }

    override fun setGameDownloadBtn(bundle: Bundle) {
        gameDownloadBtn.setData(data.button, 0, bundle, null)
    }

    /**
     * A null view records nothing. isLabel picks the spmd value: game_label for a label click and
     * game_card for the entry itself. Position is sent 1-based.
     */
    override fun statItemView(view: View?, data: FindGameItemData, isLabel: Boolean) {
        view ?: return
        MetaLogTracker.getInstance().createClickTracker(view, "gameCollection")
            .putParam("spmd", if (isLabel) "game_label" else "game_card")
            .putAllParams(data.statMap)
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putParam("position", data.position + 1)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.sceneId)
            .apply {
                // Label fields are added only when thirdLineInfo is present. The rank check comes
                // first, so an entry that reports both types sends bd_id and no label_id. Both ids
                // come from instructionId.
                data.thirdLineInfo?.run {
                    putParam("label_type", labelType)
                        .putParam("label_name",data.thirdLineInfo?.name)
                    if (isRankType()) {
                        putParam("bd_id", data.thirdLineInfo?.instructionId)
                    } else if (isSelectType()) {
                        putParam("label_id", data.thirdLineInfo?.instructionId)
                    }
                    // The url is sent only with label clicks on SELECT-type entries.
                    if (isLabel && "SELECT" == data.thirdLineInfo?.type) {
                        putParam("url", data.thirdLineInfo?.url)
                    }
                }
            }.markReported()
    }
}
