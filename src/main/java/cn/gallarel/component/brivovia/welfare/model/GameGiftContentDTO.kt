/*
 * Describes one item inside a gift: its name, count and icon link, which giftContentsText joins
 * into display text.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

@Keep
class GameGiftContentDTO {
    /**
     * 礼包物品名
     */
    var itemName: String? = null

    /**
     * 礼包数量
     */
    var count = 0
    /**
     * icon链接
     */
    var url: String? = null
}
