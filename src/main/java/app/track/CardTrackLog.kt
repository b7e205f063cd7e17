/*
 * Tracking helpers for home open-test cards: createTrack attaches a TrackItem to a view, and the
 * other functions fill it with card, button and game parameters. logCard adds the shared card
 * fields plus values from TrackConfig, so TrackConfig must be set before it runs. logPreBeta11Game
 * ends by calling logCard on the game item.
 */
package app.track

import android.view.View
import cn.brivovia.gamemanager.modules.common.model.CardBizLog
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.GameEventItem
import cn.brivovia.gamemanager.modules.indexV2.pojo.opentest.OpenTestDTO
import cn.brivovia.library.stat.BizLogItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * Util functions for tracking log.
 */
fun createTrack(view: View): TrackItem = TrackItem.track(view, "")

/**
 * Log card item.
 */
fun TrackItem.logCard(data: CardBizLog?) : TrackItem {
    // A null card leaves the item unchanged and unmarked.
    data ?: return this
    putParam("card_type", data.cardType)
    putParam("card_id", data.cardId)
    putParam("card_position", data.cardPosition)
    // The card name joins type and position, so type 11 at position 3 gives 11_3.
    putParam("card_name", "${data.cardType}_${data.cardPosition}")
    putParam("action_id", "sy_tj_cdynamic_ddynamic")
    putParam("position", data.position)
    putParam("item_name", data.itemName)
    putParam("recid", data.cardRecId)
    putParam("k3", data.confPosition)
    // k4 is 1 while the TrackConfig experiment switch is on, and 0 otherwise.
    putParam("k4", if (TrackConfig.enabled) 1 else 0)
    putParam("is_fixed", data.positionType)
    putParam("sceneId", TrackConfig.ALGORITHM_SCENE_ID)
    putParam("show_id", TrackConfig.showId)
    putParam(TrackConfig.KEY_EXPERIMENT_ID, data.abTestExprId)
    putParam(TrackConfig.KEY_AB_TEST_ID, data.abTestId)
    putParam("sceneId", data.sceneId)
    markReported()

    return this
}

/**
 * Log card click item.
 */
fun logCardClick(
    btnName: String, manual: Boolean, position: Int, data: OpenTestDTO, componentInfo: ComponentInfo
) {
    // Sent straight through BizLogBuilder as a click event rather than through a TrackItem; k7
    // separates a manual action from an automatic one.
    BizLogBuilder.make("click").eventOfItemClick()
        .setArgs("card_type", componentInfo.component)
        .setArgs("card_id", data.configItemId)
        .setArgs("card_position", position)
        .setArgs("card_name", "${componentInfo.component}_${data.configItemId}")
        .setArgs("item_name", data.title)
        .setArgs("btn_name", btnName)
        .setArgs("k7", if (manual) "manual" else "auto")
        .setArgs("cname", "首页开测卡片")
        .setArgs("cdynamic", "true")
        .setArgs("ddynamic", "true")
        .commit()
}

/**
 * Log game event item.
 */
fun <D> BizLogItemViewHolder<D>.logPreBeta11Game(data: GameEventItem) = createTrack(itemView)
    .putParam("item_type", "game")
    .putParam("game_id", data.gameId)
    .putParam("game_name", data.name)
    .run {
        // k2 holds 1 if the game has gifts, then the activity trace id after an underscore. Two
        // gifts and trace t9 with a named activity give 1_t9, while no gifts give t9.
        val k2 = StringBuilder()
        if ((data.giftCount ?: 0) > 0) {
            k2.append("1")
        }
        if (!data.activityName.isNullOrEmpty() && data.activityTraceId != null) {
            if (k2.isNotEmpty()) {
                k2.append("_")
            }
            k2.append(data.activityTraceId)
        }
        putParam("k2", k2.toString())
    }
    .putParam("k5", data.time)
    .putParam("k6", data.eventName)
    .putParam("cname", "首页开测卡片")
    .logCard(data)

/**
 * Log more button.
 */
fun logMoreButton(btn: View, data: OpenTestDTO, cardPosition: Int) {
    // The card type is fixed at 11, and the name is built from the card position.
    createTrack(btn)
        .markCDynamic()
        .markDDynamic()
        .putParam("card_type", 11)
        .putParam("card_id", data.configItemId)
        .putParam("card_position", cardPosition)
        .putParam("card_name", "11_$cardPosition")
        .putParam("item_name", "")
        .putParam("cname", "首页开测卡片")
        .putParam("btn_name", "more")
}
