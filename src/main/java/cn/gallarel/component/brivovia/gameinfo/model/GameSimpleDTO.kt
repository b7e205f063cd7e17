package cn.gallarel.component.brivovia.gameinfo.model

import androidx.annotation.Keep

/**
 * 游戏简要信息
 */
@Keep
class GameSimpleDTO {

    /**
     * 游戏icon
     */
    var iconUrl: String = ""

    /**
     * 游戏名称
     */
    var name: String = ""

    /**
     * 游戏名称
     */
    var gameName: String = ""

    /**
     * 一句话简介
     */
    var promotion: String = ""

    /**
     * 游戏描述
     */
    var gameDesc: String = ""

    /**
     * 评分
     */
    var score: String = ""

    /**
     * 开测时间
     */
    var event: GameEventDTO? = null

    /**
     * 开放下载
     */
    var openDownloadEvent: GameEventDTO? = null
}
