package tabstat

import android.view.View
import cn.gallarel.scene.gamezone.model.GameZoneTabDTO
import com.r2.diablo.sdk.tracker.TrackItem

/**
 * Show and click stats of a game zone's tabs, bound to each tab's view.
 */
object TabStatReporter {

    /** Binds the tab's stat; position is 0-based and reported 1-based. */
    fun track(tabView: View, gameId: Int, gameName: String, tabInfo: GameZoneTabDTO, position: Int) {
        TrackItem.bindTrackItem(tabView, "tab")
            .putParam("card_name", "tab")
            .putParam("sub_card_name", tabInfo.stat)
            .putParam("btn_name", tabInfo.name)
            .putParam("game_id", gameId)
            .putParam("game_name", gameName)
            .putParam("position", position + 1)
    }

    fun reportTab(tabView: View, gameId: Int, gameName: String, tabInfo: GameZoneTabDTO, position: Int) {
        track(tabView, gameId, gameName, tabInfo, position)
    }
}
