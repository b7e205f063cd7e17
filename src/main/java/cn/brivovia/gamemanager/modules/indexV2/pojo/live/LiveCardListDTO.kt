/*
 * Groups live cards under one configItemId; topLive is null when absent.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveCardListDTO {
    var configItemId: String? = null
    var topLive: List<LiveCardDTO>? = null

}
