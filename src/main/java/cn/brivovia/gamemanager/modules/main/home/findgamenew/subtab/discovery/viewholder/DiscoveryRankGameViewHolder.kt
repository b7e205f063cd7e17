/*
 * Adapts the rank-list game row for use inside a discovery collection card. The parent binding
 * runs first, and the rank background image is hidden afterwards. The download button is fed from
 * the item's own button data. statItemView builds a "bd" click tracker from the item's base
 * fields, then adds label fields from thirdLineInfo when it is present.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.viewholder

import android.os.Bundle
import android.view.View
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.viewholder.RankGameViewHolder
import track.metalog.MetaLogTracker

class DiscoveryRankGameViewHolder(itemView: View) : RankGameViewHolder(itemView) {

    override fun setGameDownloadBtn(bundle: Bundle) {
        gameDownloadBtn.setData(data.button, 0, bundle, null)
    }

    override fun statItemView(view: View?, data: FindGameItemData, isLabel: Boolean) {
        // Without a view no tracker is created, so nothing is recorded for this click.
        if (view == null) return
        val spmd = if (isLabel) "game_label" else "game_card"
        val trackItem = MetaLogTracker.getInstance().createClickTracker(view, "bd")
            .putParam("spmd", spmd)
            .putAllParams(data.statMap)
            .putParam("game_id", data.gameId)
            .putParam("game_name", data.gameName)
            .putParam("position", data.position + 1)
            .putParam("recid", data.recId)
            .putParam("scene_id", data.sceneId)
        data.thirdLineInfo?.apply {
            trackItem
                .putParam("label_type", labelType)
                .putParam("label_name", name)
            // Rank labels report instructionId as bd_id and select labels report it as label_id. A
            // label of neither type adds only label_type and label_name.
            if (isRankType()) {
                trackItem.putParam("bd_id", instructionId)
            } else if (isSelectType()) {
                trackItem.putParam("label_id", instructionId)
            }
            // The url is added only when the label itself was clicked and its type is exactly
            // "SELECT". A click on the card body never carries it.
            if (isLabel && "SELECT" == type) {
                trackItem.putParam("url", url)
            }
        }
        // Called last so the tracker already holds every param above when it is marked.
        trackItem.markReported()
    }

    override fun onBindItemData(data: FindGameItemData?) {
        super.onBindItemData(data)
        // Placed after super so it overrides whatever visibility the parent binding gave the rank
        // background.
        setGone(rankBgImageView)
    }
}
