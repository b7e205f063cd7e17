/*
 * Sends click and exposure tracking events for the loading screen's background and operation
 * areas. Each event is built by chaining SpmEventBuilder calls: page "loading", then an area code,
 * then game fields, then a commit.
 */
package game.loading.stat

import android.view.View
import track.metalog.SpmEventBuilder

object LoadingStatReporter {
    fun reportLoadingBackgroundClick(gameId: Int, gameName: String?) {
        SpmEventBuilder()
            .addSpmB("loading")
            .addSpmC("backgroud")
            .add("game_id", gameId)
            .add("game_name", gameName)
            .commitToWidgetClick()
    }

    fun reportLoadingBackgroundExpose(
        view: View, gameId: Int, gameName: String?
    ) {
        SpmEventBuilder()
            .addSpmB("loading")
            .addSpmC("backgroud")
            .add("game_id", gameId)
            .add("game_name", gameName)
            .commitToWidgetExpose()
    }

    /**
     * Operation events add status and btn_name to the background fields. The click and expose pair
     * differ only in their final commit call.
     */
    fun reportLoadingOperationClick(
        status: String?, btnName: String?, gameId: Int, gameName: String?
    ) {
        SpmEventBuilder()
            .addSpmB("loading")
            .addSpmC("operation")
            .add("status", status)
            .add("game_id", gameId)
            .add("game_name", gameName)
            .add("btn_name", btnName)
            .commitToWidgetClick()
    }

    fun reportLoadingOperationExpose(
        status: String?, btnName: String?, gameId: Int, gameName: String?
    ) {
        SpmEventBuilder()
            .addSpmB("loading")
            .addSpmC("operation")
            .add("status", status)
            .add("game_id", gameId)
            .add("game_name", gameName)
            .add("btn_name", btnName)
            .commitToWidgetExpose()
    }
}
