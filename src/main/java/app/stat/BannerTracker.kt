/*
 * Records click events on banner views through `MetaLogTracker`, one method per clicked element
 * type, each tagged "banner" and told apart by the `spmd` value (btn, gamecard, material). Game
 * fields are read null-safely, so a null DTO passes null values.
 */
package app.stat

import android.os.Bundle
import android.view.View
import cn.brivovia.gamemanager.model.game.newform.GameDTO
import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO
import track.metalog.MetaLogTracker

object BannerTracker {

    fun trackBannerClick(view: View, btnName: String, bundle: Bundle) {
        MetaLogTracker.getInstance().createClickTracker(view, "banner")
            .putParam("spmd", "btn")
            .putParam("btn_name", btnName)
            .putBundle(bundle)
    }

    /**
     * Takes the same gamecard path as `trackGameWithStatClick`, but without the DTO's stat map.
     */
    fun trackGameCardClick(view: View, gameDTO: GameDTO?, bundle: Bundle) {
        MetaLogTracker.getInstance().createClickTracker(view, "banner")
            .putParam("spmd", "gamecard")
            .putParam("game_id", gameDTO?.gameId)
            .putParam("game_name", gameDTO?.gameName)
            .putBundle(bundle)
    }

    /**
     * The DTO's `toStatMap()` entries are added after the bundle, and null when `gameDTO` is null.
     */
    fun trackGameWithStatClick(view: View, gameDTO: GameWithStatDTO?, bundle: Bundle) {
        MetaLogTracker.getInstance().createClickTracker(view, "banner")
            .putParam("spmd", "gamecard")
            .putParam("game_id", gameDTO?.gameId)
            .putParam("game_name", gameDTO?.gameName)
            .putBundle(bundle)
            .putAllParams(gameDTO?.toStatMap())
    }

    fun trackMaterialClick(view: View, bundle: Bundle) {
        MetaLogTracker.getInstance().createClickTracker(view, "banner")
            .putParam("spmd", "material")
            .putBundle(bundle)
    }
}
