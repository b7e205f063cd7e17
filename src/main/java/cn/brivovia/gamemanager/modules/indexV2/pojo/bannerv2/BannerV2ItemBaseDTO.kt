/*
 * Holds the fields that every second-version banner item shares: its game, its type and how long
 * it is shown.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Game

@Keep
open class BannerV2ItemBaseDTO {
    var game: Game? = null
    var type = 0
    var showDuration = 10
}
