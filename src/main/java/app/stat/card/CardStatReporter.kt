/*
 * Binds click tracking parameters to a view through TrackItem and marks them reported. Both report
 * methods send the same card, game, tab, unique id and item position fields from
 * RecommendItemInfo, and differ in sub_card_name and the button-only fields.
 */
package app.stat.card

import android.view.View
import com.r2.diablo.sdk.tracker.TrackItem
import model.recommend.RecommendItemInfo

/**
 * card的埋点 helper
 */
object CardStatReporter {

    /**
     * Adds btn_name, the caller's position and count as k4 on top of the shared fields. k3 carries
     * the item's own getPosition, which is separate from the position argument.
     */
    fun reportButtonClick(
        view: View,
        btnName: String,
        count: Long,
        position: Int,
        cmpStatHelp: RecommendItemInfo
    ) {
        TrackItem.bindTrackItem(view, "").putParam(
            "card_name", cmpStatHelp.getSpmC()
        ).putParam("sub_card_name", "index")
            .putParam("game_id", cmpStatHelp.getGameId())
            .putParam("game_name", cmpStatHelp.getGameName())
            .putParam("btn_name", btnName).putParam("position", position)
            .putParam("k1", cmpStatHelp.getSelectedTab())
            .putParam("k2", cmpStatHelp.getUniqueId()).putParam("k3", cmpStatHelp.getPosition())
            .putParam("k4", count).markReported()
    }

    /**
     * Sends sub_card_name "score" and leaves out the button name, position argument and count.
     */
    fun reportScoreClick(view: View, cmpStatHelp: RecommendItemInfo) {
        TrackItem.bindTrackItem(view, "").putParam(
            "card_name", cmpStatHelp.getSpmC()
        ).putParam("sub_card_name", "score")
            .putParam("game_id", cmpStatHelp.getGameId())
            .putParam("game_name", cmpStatHelp.getGameName())
            .putParam("k1", cmpStatHelp.getSelectedTab())
            .putParam("k2", cmpStatHelp.getUniqueId()).putParam("k3", cmpStatHelp.getPosition())
            .markReported()
    }


    const val BTN_NAME_GIFT = "gift_bag"
    const val BTN_NAME_COUPON = "coupon"
    const val BTN_NAME_RANK = "rank"
    const val BTN_NAME_FOLLOWER = "book_follow"
}
