package zonestat

import com.r2.diablo.atlog.BizLogBuilder

/**
 * Stats of the game zone page that the shared game stats don't cover.
 */
object GameZoneStatHelper {

    /** A share channel picked on the game zone's share panel. */
    fun statShare(gameId: Int, element: String) {
        BizLogBuilder.make("click")
            .put("card_name", "share")
            .put("btn_name", element)
            .put("game_id", gameId)
            .commit()
    }
}
