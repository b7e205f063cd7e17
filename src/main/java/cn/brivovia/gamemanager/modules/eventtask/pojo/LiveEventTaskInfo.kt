/*
 * Live-room event task info that extends the page fields with anchor, live and room ids, two
 * counters and a live status. It reads them from the Bundle and writes them into behaviorData.
 */
package cn.brivovia.gamemanager.modules.eventtask.pojo

import android.os.Bundle
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject

@Keep
class LiveEventTaskInfo : PageEventTaskInfo() {

    /**
     * 直播id
     */
    var liveId: String? = null

    /**
     * 主播id
     */
    var liveAnchorId: String? = null

    /**
     * 直播间id
     */
    var liveRoomId: String? = null
    var period: Long = 0

    /**
     * 期数
     */
    var count: Long = 0

    /**
     * 直播状态
     */
    var liveStatus: String = ""

    override fun putBehaviorData(behaviorData: JSONObject) {
        super.putBehaviorData(behaviorData)
        safePutBehaviorData("liveAnchorId", liveAnchorId)
        safePutBehaviorData("liveId", liveId)
        safePutBehaviorData("liveRoomId", liveRoomId)
        // period, count and liveStatus are non-null, so these keys are always written, with period
        // and count as 0 when the bundle lacks them.
        safePutBehaviorData("period", period)
        safePutBehaviorData("count", count)
        safePutBehaviorData("liveStatus", liveStatus)
    }

    override fun transformFromBundle(bundle: Bundle) {
        super.transformFromBundle(bundle)
        liveAnchorId = bundle.getString("liveAnchorId")
        liveId = bundle.getString("liveId")
        liveRoomId = bundle.getString("liveRoomId")
        period = bundle.getLong("period")
        count = bundle.getLong("count")
        // The default argument keeps liveStatus non-null when the key is missing.
        liveStatus = bundle.getString("liveStatus", "")
    }
}
