/*
 * Gives every event task observer callback an empty body and keeps the EventTaskManager in
 * mManager, so subclasses override only the callbacks they need and reach the manager through it.
 */
package app.eventtask

import cn.brivovia.gamemanager.modules.eventtask.EventTaskManager
import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo

/**
 * 事件任务观察者的基类实现
 */
open class BaseEventTaskObserver(val mManager: EventTaskManager) : EventTaskObserver {
    override fun onTaskStarted(eventType: Int, eventTaskInfo: EventTaskInfo) {

    }

    override fun onTaskPaused(eventType: Int, eventTaskInfo: EventTaskInfo) {

    }

    override fun onTaskCancelled(eventType: Int, eventTaskInfo: EventTaskInfo) {

    }

    override fun onTaskFinished(eventType: Int, eventTaskInfo: EventTaskInfo) {

    }

    override fun onTaskReported(eventType: Int, eventTaskInfo: EventTaskInfo) {

    }
}
