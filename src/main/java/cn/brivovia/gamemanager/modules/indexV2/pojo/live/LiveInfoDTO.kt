/*
 * Holds one live stream's status, timing, audience counts, cover images, playback urls and anchor.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.live

import androidx.annotation.Keep

@Keep
class LiveInfoDTO {
    /**
     * 业务层唯一标识
     */
    var id: Long? = null

    var liveStatus: String? = null
    var streamStatus: String? = null
    var title: String? = null

    /**
     * Time fields are nullable Longs and stay null when absent.
     */
    var appointmentTime: Long? = null
    var introduction: String? = null
    /**
     * The counts, unlike the time fields, default to 0, so they can be read without null checks.
     */
    var onlineNum = 0L
    var visitNum = 0L
    var cover169: String? = null
    var cover916: String? = null
    var landScape = false
    var startTime: Long? = null
    var url: String? = null
    var hlsUrl: String? = null
    var rtcUrl: String? = null
    var replayUrl: String? = null
    var artpUrl: String? = null
    var previewVideoUrl: String? = null

    /**
     * endTime and timePlayUrl stay null when absent, as the other nullable fields do.
     */
    var endTime: Long? = null
    var timePlayUrl: String? = null
    var anchorInfo: LiveAnchorInfoDTO? = null
}
