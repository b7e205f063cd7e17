package stat

import android.view.View
import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendDTO
import cn.gallarel.component.brivovia.gamerecommend.model.GameRecommendGameDTO
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * Stats of the recommend cards: the card's and each game's show and click, with the card's
 * [CmpStatHelper] params.
 */
object CardStatReporter {

    /** Binds the card's show stat to its view. */
    fun bindCardStat(view: View, helper: CmpStatHelper, data: GameRecommendDTO) {
        val item = TrackItem.bindViewItem(view, "block_show")
            .putParam("card_name", helper.getCardName())
            .putParam("scene_id", data.sceneId)
            .putParam("recid", data.recId)
        helper.statParams().forEach { (key, value) -> item.putParam(key, value) }
    }

    fun statMoreClick(data: GameRecommendDTO, helper: CmpStatHelper) {
        BizLogBuilder.make("click")
            .put(helper.statParams())
            .put("card_name", helper.getCardName())
            .put("btn_name", "more")
            .put("scene_id", data.sceneId)
            .put("recid", data.recId)
            .commit()
    }

    /**
     * Binds the show stat of one game (or of one of its parts, named by subCardName) to its view;
     * position is 1-based.
     */
    fun bindItemStat(view: View, position: Int, subCardName: String, data: GameRecommendGameDTO, helper: CmpStatHelper) {
        val item = TrackItem.bindViewItem(view, "block_show")
        helper.statParams().forEach { (key, value) -> item.putParam(key, value) }
        item.putParam("card_name", helper.getCardName())
            .putParam("sub_card_name", subCardName)
            .putParam("item_id", data.gameId)
            .putParam("item_name", data.gameName)
            .putParam("position", position + 1)
            .putParam("scene_id", data.sceneId)
            .putParam("recid", data.recId)
    }

    /** A game of a card shown or clicked; nothing without a game. */
    fun statItem(data: GameRecommendGameDTO?, click: Boolean) {
        data ?: return
        BizLogBuilder.make(if (click) "block_click" else "block_show")
            .put("item_id", data.gameId)
            .put("item_name", data.gameName)
            .put("scene_id", data.sceneId)
            .put("recid", data.recId)
            .commit()
    }
}
