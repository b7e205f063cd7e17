package cn.gallarel.component.brivovia.gameinfo.model

import androidx.annotation.Keep

/**
 * 事件信息
 */
@Keep
class GameEventDTO {

    /**
     * 开测时间&标签
     */
    var name: String = ""

    /**
     * 展示时间
     */
    var showTime: String = ""
}
