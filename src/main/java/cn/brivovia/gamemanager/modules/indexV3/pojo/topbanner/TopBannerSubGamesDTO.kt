/*
 * Multi-game banner item: base fields plus a nullable list of games with stats and recommendation
 * text.
 */
package cn.brivovia.gamemanager.modules.indexV3.pojo.topbanner

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameWithStatDTO

@Keep
class TopBannerSubGamesDTO : TopBannerSubBaseDTO() {
    var games: List<GameWithStatDTO>? = null

    var recommend: String? = null

}
