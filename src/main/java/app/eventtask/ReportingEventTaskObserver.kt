/*
 * Forwards each reported task event to the manager's event task report, and leaves the other
 * callbacks empty.
 */
package app.eventtask

import cn.brivovia.gamemanager.modules.eventtask.EventTaskManager
import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo

/**
 * EventTask 的上报控制器
 */
class ReportingEventTaskObserver(manger: EventTaskManager) : BaseEventTaskObserver(manger) {

    override fun onTaskReported(eventType: Int, eventTaskInfo: EventTaskInfo) {
        super.onTaskReported(eventType, eventTaskInfo)

        mManager.getEventTaskReport().reportEventTask(eventTaskInfo)
    }

}
