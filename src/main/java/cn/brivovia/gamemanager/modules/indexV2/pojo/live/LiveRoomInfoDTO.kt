/*
 * Holds a live room's id, images, status, counters and flags, and the liveId of its live.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveRoomInfoDTO {
    var id: Long? = null
    var backgroundImage: String? = null
    var coverUrl: String? = null
    var fansLabel: String? = null
    var initViewCount: Int? = null
    var liveId: Long? = null
    var status: String? = null
    /**
     * subscriberCount defaults to 0, while initViewCount and liveVisitNum stay null when absent.
     */
    var subscriberCount = 0
    var testRoom = false
    var timePlayEnabled = false
    var title: String? = null
    var liveVisitNum: Long? = null

    companion object {
        private const val serialVersionUID = 2655760294021482121L
    }
}
