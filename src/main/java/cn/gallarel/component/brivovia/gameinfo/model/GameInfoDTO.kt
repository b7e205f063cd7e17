package cn.gallarel.component.brivovia.gameinfo.model

import androidx.annotation.Keep

/**
 * 游戏信息
 */
@Keep
class GameInfoDTO {

    /**
     * 游戏id
     */
    var gameId: Int = 0

    /**
     * 游戏基本信息
     */
    var gameInfo: GameSimpleDTO? = null

    /**
     * 游戏热度信息
     */
    var gameHotInfo: GameHotInfoDTO? = null

    /**
     * 是否是模拟数据，不是后台返回的
     */
    var isMockData: Boolean = false

    /**
     * 游戏名称
     */
    var gameName: String = ""
}
