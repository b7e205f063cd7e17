/*
 * Holds a game's booking gift: the user's claim flag, gift id, status, reserve count,
 * per-condition details, status text and a gift-type code. The type code defaults to the initial
 * public test value, and isInitialPublic compares it against that constant.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

/**
 * 游戏预约及预约礼包信息
 */
@Keep
class GameBookGiftDTO {
    companion object {
        /**
         * 游戏版本礼包
         */
        const val GIFT_TYPE_VERSION = 0
        /**
         * 最初公测礼包
         */
        const val GIFT_TYPE_INITIAL = 1
    }
    /**
     * 用户领取状态 true:已领取
     */
    var hasGotGift = false
    /**
     * 礼包编号
     */
    var giftId: String? = null
    /**
     * 礼包状态
     */
    var status = 0

    /**
     * 专区储备人数
     */
    var reserveCount = 0

    /**
     * 预约条件
     */
    var bookGiftDetails: List<GameBookGiftDetailDTO>? = null

    /**
     * 状态文案
     */
    var onlineText: String? = null

    /**
     * 1.最初公测礼
     * 其他.游戏版本礼包
     */
    var initialPublic: Int? = GIFT_TYPE_INITIAL

    /**
     * 礼包来源
     */
    var sourceFrom = 0

    /**
     * 是否是最初公测礼
     */
    fun isInitialPublic(): Boolean {
        // A null initialPublic gives false, 1 gives true, and any other value, such as 0
        // (GIFT_TYPE_VERSION), gives false.
        return initialPublic != null && initialPublic == GIFT_TYPE_INITIAL
    }
}
