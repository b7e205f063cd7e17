/*
 * Groups a recommended game's id and name with the list of game cards to show for it.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo

import cn.brivovia.gamemanager.model.game.AlgorithmGame

class RecommendGame {
    /**
     * 游戏id
     */
    var recommentGameId: Int = 0
    /**
     * 游戏名字
     */
    var recommendGameName: String? = null

    /**
     * 游戏卡片
     */
    var gameInfos: List<AlgorithmGame>? = null
}
