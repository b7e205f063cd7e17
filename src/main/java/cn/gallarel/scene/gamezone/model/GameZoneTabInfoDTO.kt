package cn.gallarel.scene.gamezone.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.common.AlgorithmParams
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailAbTestInfo

/**
 * @Description tab栏的信息
 */
@Keep
class GameZoneTabInfoDTO {
    /**
     * 游戏的Tab信息
     */
    var gameTabs: List<GameZoneTabDTO>? = null

    /**
     * tab的ab信息
     */
    var abBucket: AlgorithmParams? = null

    /**
     * tab的ab信息
     */
    var abTestResult: GameDetailAbTestInfo? = null
}
