package cn.brivovia.gamemanager.modules.main.home.browser

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameDTO

/**
 * 浏览大卡: a cover picture or video of a game, its blurb, and a button with its own action.
 */
@Keep
class BrowsingGameDTO {
    var game: GameDTO? = null
    var coverUrl: String? = null
    var videoUrl: String? = null
    var instruction: String? = null
    var bannerAction: String? = null
    var fakeButtonText: String? = null
    var fakeButtonAction: String? = null
}
