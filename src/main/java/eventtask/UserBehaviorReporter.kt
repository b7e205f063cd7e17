/*
 * Sends one user behavior event to the network layer and hands the call back as a Flow of a
 * nullable ReportResult. The request carries the event's user, scene, happen time and item type,
 * plus the value from putBehaviorData().
 */
package eventtask

import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.ReportResult
import cn.brivovia.gamemanager.network.ext.callAsFlow
import cn.brivovia.library.network.NGNetwork
import cn.brivovia.library.network.impl.NGRequest
import kotlinx.coroutines.flow.Flow

/**
 * 用户行为上报
 */
class UserBehaviorReporter {

    fun reportUserBehavior(eventTaskInfo: EventTaskInfo): Flow<ReportResult?>{
        // This runs as soon as the method is called, even if the returned flow is never collected.
        val behaviorData = eventTaskInfo.putBehaviorData()
        val requestInfo =
            NGRequest.createMtop("mtop.brivovia.nc.usertask.reportUserBehavior")
                .put("userId", eventTaskInfo.userId)
                .put("behaviorScene", eventTaskInfo.behaviorScene)
                .put("behaviorHappenTime", eventTaskInfo.behaviorHappenTime)
                .put("behaviorData", behaviorData)
                .put("itemType", eventTaskInfo.itemType)
        return NGNetwork.getInstance().callAsFlow(requestInfo, ReportResult::class.java)
    }
}
