/*
 * Sends click and exposure statistics for game cards and collection cards under the "details" SPM
 * C value. Game clicks merge the clicked game's own fields with source and style fields read from
 * a CmpStatHelper. Collection clicks and exposures take the same kinds of fields straight from a
 * GameListDTO. The extras key "rec_id" is reported as "recid".
 */
package app.gamecard

import android.view.View
import cn.gallarel.component.brivovia.gamelist.GameListDTO
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

object GameCardStatReporter {

    const val SPMC = "details"

    const val SOURCE_GAME_ID = "source_game_id"
    const val SOURCE_GAME_NAME = "source_game_name"

    /**
     * Extras keys that are missing go into the map as null values instead of being left out.
     */
    private fun buildStatParams(position: Int, game: GameDTO, cmpStatHelp: CmpStatHelper) =
        hashMapOf<String, Any?>().apply {
            // 游戏本身的参数
            put("game_name", game.gameName)
            put("game_id", game.gameId)
            // 附加给游戏自身的参数
            put(SOURCE_GAME_NAME, cmpStatHelp.getGameName())
            put(SOURCE_GAME_ID, cmpStatHelp.getGameId())
            // 样式和内容相关的参数
            put("scene_id", cmpStatHelp.getExtParams()["scene_id"])
            put("recid", cmpStatHelp.getExtParams()["rec_id"])
            put("select_id", cmpStatHelp.getExtParams()["select_id"])
            // Position is reported one-based, so adapter position 0 becomes 1.
            put("position", position + 1)
            put("card_label", cmpStatHelp.getExtParams()["title"])
        }

    fun reportMoreClick(data: GameListDTO) {
        SpmEventBuilder().addSpmC(SPMC).addSpmD("collection_more")
            .add(SOURCE_GAME_NAME, data.gameName).add(SOURCE_GAME_ID, data.gameId)
            .add("scene_id", data.sceneId).add("recid", data.recId)
            .add("select_id", data.selectorId).add("card_label", data.title)
            .commitToWidgetClick()
    }

    fun reportGameClick(view: View, position: Int, spmd: String, game: GameDTO, cmpStatHelp: CmpStatHelper) {
        val params = buildStatParams(position, game, cmpStatHelp)
        // The spmd comes from the caller here, while collection events use the fixed values
        // "collection_more" and "collection".
        MetaLogTracker.getInstance().createClickTracker(view, SPMC).putParam("spmd", spmd).putAllParams(params).markReported()
    }

    //合集卡片曝光和样式相关的参数
    fun reportCollectionExpose(view: View, data: GameListDTO) {
        MetaLogTracker.getInstance().createCustomTracker(view,SPMC)
            .putParam("spmd", "collection")
            .putParam("scene_id",data.sceneId)
            .putParam("recid",data.recId)
            .putParam("card_label",data.title)
            .putParam(SOURCE_GAME_NAME,data.gameName)
            .putParam(SOURCE_GAME_ID,data.gameId)
            .putParam("select_id",data.selectorId)
            .markReported()
    }
}
