/*
 * Open, mutable holder for a game id, show flag, account id and start type.
 */
package cn.brivovia.gamemanager.model.game.newform

import androidx.annotation.Keep

/**
 * 和游戏开服相关的对象
 */
@Keep
open class GameStarterDTO {
    var gameId = 0

    var show = false

    var accountId: String? = null

    var supportStartType = 0
}
