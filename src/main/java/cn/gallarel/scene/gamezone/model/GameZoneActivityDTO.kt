package cn.gallarel.scene.gamezone.model

import androidx.annotation.Keep

/**
 * @ClassName GameZoneActivityDTO
 * @Description 活动icon相关的信息
 */
@Keep
class GameZoneActivityDTO {
    /**
     * 是否显示，1：显示，0：不显示
     */
    var showType = 0

    /**
     * 文案
     */
    var activityTips: String = ""

    /**
     * 所属游戏id
     */
    var gameId: Int = -1

    /**
     * 活动名称
     */
    var activityName: String = ""

    /**
     * 活动跳转url
     */
    var activityUrl: String = ""

    /**
     * 活动icon的url
     */
    var activityIcon: String = ""

    /**
     * 埋点信息
     */
    var statFlag: String = ""

    /**
     * 弹窗活动信息
     */
    var popupImg: String = ""
}
