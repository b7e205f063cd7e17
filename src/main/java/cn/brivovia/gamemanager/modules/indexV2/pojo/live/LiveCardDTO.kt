/*
 * Describes one live card: the room id, the combined room and live info, a config item id and a
 * SimpleGameDTO game entry.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep
import com.brivovia.cs.core.open.user.dto.UserHomeContentCommentListDTO

@Keep
class LiveCardDTO {
    var liveRoomId: Long? = null
    var liveInfo: LiveRoomInfoWithLiveInfoDTO? = null
    var configItemId: String? = null
    var liveGameInfo: UserHomeContentCommentListDTO.SimpleGameDTO? = null
}
