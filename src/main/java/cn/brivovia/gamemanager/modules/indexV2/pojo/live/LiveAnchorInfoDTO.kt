/*
 * Describes a live stream's anchor by ids and nicknames, with a testAnchor flag that defaults to
 * false.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveAnchorInfoDTO {
    var bizAnchorId: String? = null
    var nickname: String? = null
    var taoNick: String? = null
    var taoUserId: Long? = null
    var testAnchor = false
}
