/*
 * Adds a live room id and the room's combined room, live and game info to the shared banner item
 * fields.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.bannerv2

import androidx.annotation.Keep
import cn.brivovia.gamemanager.modules.indexV2.pojo.live.LiveRoomInfoWithLiveInfoDTO

@Keep
class BannerV2LiveDTO : BannerV2ItemBaseDTO() {
    var liveInfo: LiveRoomInfoWithLiveInfoDTO? = null
    var liveRoomId: Long? = null
}
