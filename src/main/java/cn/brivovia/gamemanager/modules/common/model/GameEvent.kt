package cn.brivovia.gamemanager.modules.common.model

import androidx.annotation.Keep

/**
 * 游戏测试或活动
 */
@Keep
class GameEvent {

    /**
     * 显示内容
     */
    var beginTimeDesc = ""

    /**
     *  开始时间
     */
    var beginTimeMills = 0L

    /**
     * 名称
     */
    var name: String? = null
}
