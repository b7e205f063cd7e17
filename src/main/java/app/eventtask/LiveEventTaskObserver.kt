/*
 * Counts finished live tasks per live key and reports each finish through the manager's task
 * report, with a count scaled by the task period. Cancelling a task drops its tally, so the next
 * finish starts again at one. Both overridden callbacks cast their info to LiveEventTaskInfo.
 */
package app.eventtask

import cn.brivovia.gamemanager.modules.eventtask.EventTaskManager
import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.LiveEventTaskInfo

/**
 * 直播事件任务观察者，按直播统计上报次数
 */
class LiveEventTaskObserver(manger: EventTaskManager) : BaseEventTaskObserver(manger) {

    private val mLiveCountMap: HashMap<String, Int> = HashMap(4)

    private fun buildLiveKey(eventTaskInfo: LiveEventTaskInfo): String {
        return "${eventTaskInfo.liveRoomId}${eventTaskInfo.liveId}"
    }

    private fun removeLiveCount(taskInfo: LiveEventTaskInfo) {
        // Removal is skipped only when both ids are null; with one id null, the key still contains
        // the text null.
        if (taskInfo.liveRoomId == null && taskInfo.liveId == null) {
            return
        }
        mLiveCountMap.remove(buildLiveKey(taskInfo))

    }

    private fun reportLiveTask(taskInfo: LiveEventTaskInfo) {
        val count = incrementLiveCount(taskInfo)
        // For example, period 5 on the third finish gives a count of 15; with no liveRoomId the
        // count is 0.
        taskInfo.count = taskInfo.period * count
        mManager.getEventTaskReport().reportEventTask(taskInfo)
    }

    private fun incrementLiveCount(eventTaskInfo: LiveEventTaskInfo): Int {
        return if (eventTaskInfo.liveRoomId != null) {
            val key = buildLiveKey(eventTaskInfo)
            val count = (mLiveCountMap[key] ?: 0) + 1
            mLiveCountMap[key] = count
            count
        } else {
            0
        }
    }

    override fun onTaskCancelled(eventType: Int, eventTaskInfo: EventTaskInfo) {
        removeLiveCount(eventTaskInfo as LiveEventTaskInfo)
    }

    override fun onTaskFinished(eventType: Int, eventTaskInfo: EventTaskInfo) {
        reportLiveTask(eventTaskInfo as LiveEventTaskInfo)
    }
}
