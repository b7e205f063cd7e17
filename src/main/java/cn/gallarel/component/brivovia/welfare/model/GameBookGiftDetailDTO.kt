/*
 * Describes one booking condition of a booking gift: item name, count, whether enough users have
 * booked, the claim condition, a link, an index and flags marking first and last position in a
 * list.
 */
package cn.gallarel.component.brivovia.welfare.model

import androidx.annotation.Keep

@Keep
class GameBookGiftDetailDTO {

    /**
     * 是否是遍历礼包中的最后一个
     */
    var isLastIndex = false

    /**
     * 是否是遍历礼包中的第一个
     */
    var isFirstIndex = false

    /**
     * 礼包物品名
     */
    var itemName: String? = null

    /**
     * 礼包数量
     */
    var bookCount = 0

    /**
     * 当前是否预约人数达标
     */
    var isBookEnough = false

    /**
     * 领取条件
     */
    var getCondition: String? = null

    /**
     * 礼物的链接
     */
    var url: String? = null

    /**
     * 礼包礼物数据索引
     */
    var index = 0
}
