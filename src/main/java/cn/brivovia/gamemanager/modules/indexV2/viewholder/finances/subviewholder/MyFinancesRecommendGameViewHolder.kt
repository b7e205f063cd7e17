/*
 * Binds one recommended game row with its icon, name, expert score, up to three tags, a
 * description and a game status button. Each bind reports a show stat. A tap on the row opens the
 * game detail page and reports a click stat. Both stats carry the game id and the item position.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.BundleBuilder2
import download.stat.DownloadStatReporter
import cn.brivovia.gamemanager.GameStatusButton
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.model.game.GameTag
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.library.imageload.NGImageView
import viewext.expandTouchArea

class MyFinancesRecommendGameViewHolder(itemView: View) : BizLogItemViewHolder<Game>(itemView) {

    private val ivGameIcon = itemView.findViewById<NGImageView>(cn.brivovia.gamemanager.modules.index.R.id.iv_game_icon)
    private val tvGameName = itemView.findViewById<TextView>(cn.brivovia.gamemanager.modules.index.R.id.tv_game_name)
    private val tvGameScore = itemView.findViewById<TextView>(cn.brivovia.gamemanager.modules.index.R.id.tv_game_score)
    private val tvGameTags = itemView.findViewById<StyleOneLineTagLayout>(cn.brivovia.gamemanager.modules.index.R.id.tv_game_tags)
    private val tvDesc = itemView.findViewById<TextView>(cn.brivovia.gamemanager.modules.index.R.id.tv_desc)
    private val btnGameStatus = itemView.findViewById<GameStatusButton>(cn.brivovia.gamemanager.modules.index.R.id.btn_game_status)

    init {
        // Makes the status button's touch area larger: 12dp for the first two sides and 0 for the
        // last two.
        btnGameStatus.expandTouchArea(12.dpIntToPx(), 12.dpIntToPx(), 0, 0)
    }

    /**
     * Null or empty tags hide the tag layout. Otherwise the layout is shown again, because a
     * recycled row may have hidden it on an earlier bind.
     */
    private fun addTags(tags: List<GameTag>?) {
        if (tags.isNullOrEmpty()) {
            tvGameTags.setGone()
            return
        }
        var index = 0
        val tagList = ArrayList<String>()
        // Show at most three tags, joined by a separator
        for (tag in tags) {
            // The loop stops after three tags. For example, tags A, B, C, D give "A", "・B", "・C".
            if (index >= 3) {
                break
            }
            // Only the first tag has no separator in front. tags[index] at index 0 is the same tag
            // as the current loop element.
            if (index == 0) {
                tagList.add(tags[index].tagName)
            } else {
                tagList.add("\u30fb${tag.tagName}")
            }
            index ++
        }
        tvGameTags.setData(tagList)
        tvGameTags.setVisible()
    }

    override fun onBindItemData(data: Game) {
        super.onBindItemData(data)
        ivGameIcon.setImageUrl(data.iconUrl)
        tvGameName.text = data.gameName
        tvGameScore.text = data.expertScore
        addTags(data.tags)
        // Without an evaluation the description is cleared, so a recycled row does not keep the
        // previous game's text.
        tvDesc.text = if (data.evaluation == null) {
            ""
        } else {
            data.evaluation.instruction
        }
        // The status button gets a bundle with the adapter position, a fixed source key and
        // download stat arguments. These arguments are built from the game's current download
        // status.
        btnGameStatus.setData(
            data, BundleBuilder2()
                .putString("position", position.toString())
                .putString("from", "wdzhzc_recommend_game_info")
                .putParcelable(
                    "args_stat",
                    data.getDownloadStatArgs(DownloadStatReporter.getGameStatusAndSync(data))
                ).create(),null)
        // The click handler is set again on each bind, so it always uses the game that is bound
        // now.
        itemView.setOnClickAction {
            PageRouterMapping.GAME_DETAIL.jumpTo(Bundle().apply {
                putInt("gameId", data.gameId)
                putParcelable("game", data)
            })

            val map = HashMap<String, String>()
            map["game_id"] = data.gameId.toString()
            // The stats use itemPosition, while the status button bundle above uses position.
            map["position"] = itemPosition.toString()
            FinancesStatTracker.statClick("recommend_game_info", "", "no_game", map)
        }

        // The show stat is sent on every bind, so a row that is bound again reports another show.
        val map = HashMap<String, String>()
        map["game_id"] = data.gameId.toString()
        map["position"] = itemPosition.toString()
        FinancesStatTracker.statShow("recommend_game_info", "", "no_game", map)
    }

    companion object {
        val LAYOUT_ID = cn.brivovia.gamemanager.modules.index.R.layout.item_my_finances_recommend_game

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
