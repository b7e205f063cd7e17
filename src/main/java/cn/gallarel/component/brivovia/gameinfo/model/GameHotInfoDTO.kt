/*
 * Plain data holder for a game's popularity figures: a follow or reservation count with its
 * display string and unit, gift and coupon counts and an optional rank, each with its own jump
 * action string. @Keep stops code shrinking from removing or renaming it.
 */
package cn.gallarel.component.brivovia.gameinfo.model

import androidx.annotation.Keep

/**
 * 游戏热度信息
 */
@Keep
class GameHotInfoDTO {

    /**
     * Values for countDisplayType, which defaults to DISPLAY_TYPE_RESERVE, so an object that is
     * never given a type shows the reservation style.
     */
    companion object {
        const val DISPLAY_TYPE_RESERVE = 1
        const val DISPLAY_TYPE_FOLLOW = 2
    }

    /**
     * 游戏id
     */
    var gameId: Int = -1

    /**
     * 标签名称
     */
    var tag: String? = null

    /**
     * 标签跳转动作
     */
    var tagAction: String? = null

    /**
     * 关注数或者预约数目
     */
    var count: Double = 0.0

    /**
     * 最终展示的值
     */
    var countDisplay: String = ""

    /**
     * 展示样式,默认是预约样式
     */
    var countDisplayType: Int = DISPLAY_TYPE_RESERVE

    /**
     * 单位
     */
    var countUnit: String = ""

    /**
     * 礼包数
     */
    var giftCount: Int = 0

    /**
     * 礼包跳转动作
     */
    var giftAction: String? = null

    /**
     * 代金券数目
     */
    var couponCount: Long = 0L

    /**
     * 代金券跳转动作
     */
    var couponAction: String? = null

    /**
     * 排行榜
     */
    var rank: GameHotInfoRankDTO? = null

    /**
     * 排行榜跳转动作
     */
    var rankAction: String? = null
}
