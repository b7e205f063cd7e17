package cn.brivovia.gamemanager.modules.indexV3.pojo.playing

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.newform.GameStarterDTO
import cn.brivovia.gamemanager.model.game.newform.GameDTO

/**
 * 在玩卡片: the game the user plays, his play time (hours) and whether it can be started here.
 */
@Keep
class PlayingDTO : GameDTO() {
    var moreAction: String? = null
    var playedGameTime: Double = 0.0
    var gameStarterStatus: GameStarterDTO? = null
}
