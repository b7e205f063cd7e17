/*
 * Bundles a live room's room info, live info and game info; each part may be null.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveRoomInfoWithLiveInfoDTO {
    var roomInfo: LiveRoomInfoDTO? = null
    var liveInfo: LiveInfoDTO? = null
    var gameInfo: LiveGameInfoDTO? = null
}
