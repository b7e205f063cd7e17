package app.eventtask

import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo

/**
 * 事件任务观察者
 */
interface EventTaskObserver {

    /**
     * 开始执行任务时触发
     * @param eventType 任务类型
     * @param eventTaskInfo 执行的事件信息
     */
    fun onTaskStarted(eventType: Int, eventTaskInfo: EventTaskInfo)

    /**
     * 任务暂停时触发
     * @param eventType 任务类型
     * @param eventTaskInfo 暂停的事件信息
     */
    fun onTaskPaused(eventType: Int, eventTaskInfo: EventTaskInfo)

    /**
     * 取消任务时触发
     * @param eventType 任务类型
     * @param eventTaskInfo 取消的事件信息
     */
    fun onTaskCancelled(eventType: Int, eventTaskInfo: EventTaskInfo)

    /**
     * 任务结束时触发
     * @param eventType 任务类型
     * @param eventTaskInfo 结束的事件信息
     */
    fun onTaskFinished(eventType: Int, eventTaskInfo: EventTaskInfo)

    /**
     * 上报事件触发时会触发
     * @param eventType 任务类型
     * @param eventTaskInfo 上报的事件信息
     */
    fun onTaskReported(eventType: Int, eventTaskInfo: EventTaskInfo)

}
