/*
 * Routes event-task notifications to one observer per event type after letting a chain of
 * interceptors veto them. Each public entry point logs, then runs the bundle through the filters
 * in list order. If none of them intercepts, it fetches or creates the observer for the type and
 * calls one of its task callbacks with the info object. Observers are created on first use and
 * cached in handlers, and each receives this manager, which also exposes one lazily built
 * EventTaskReport.
 */
package cn.brivovia.gamemanager.modules.eventtask

import android.os.Bundle
import app.CollectionUtils
import app.eventtask.BaseEventTaskObserver
import app.eventtask.DefaultEventTaskObserver
import app.eventtask.LiveEventTaskObserver
import app.eventtask.ReportingEventTaskObserver
import cn.brivovia.gamemanager.modules.eventtask.handler.PageViewEventTaskHandler
import cn.brivovia.gamemanager.modules.eventtask.pojo.EventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.report.EventTaskReport
import event.intercept.EventInterceptor
import event.intercept.PageViewInterceptor
import java.util.LinkedList
import log.Logger2

class EventTaskManager {

    /**
     * Keyed by event type; the map is created on the first getHandler call and gains one observer
     * per type as new types arrive.
     */
    private lateinit var handlers:MutableMap<Int, BaseEventTaskObserver>

    /**
     * Checked in insertion order, and the first interceptor returning true stops the scan and
     * drops the event. The init block adds a PageViewInterceptor as the only filter.
     */
    private val filters: MutableList<EventInterceptor> = LinkedList()
    private val mEventTaskReport: EventTaskReport by lazy { EventTaskReport() }

    init {
        filters.add(PageViewInterceptor())
    }

    private fun isValidEventType(eventType:Int):Boolean{
        return true
    }


    /**
     * Types 1, 2 and 3 map to the live, page-view and reporting observers. Any other value, such
     * as 0 or 4, gets a default observer, which getHandler then caches under that value like the
     * others.
     */
    private fun createHandler(eventType: Int): BaseEventTaskObserver {
        return when (eventType) {
            1 -> {
                LiveEventTaskObserver(this)
            }
            2 -> {
                PageViewEventTaskHandler(this)
            }
            3 -> {
                ReportingEventTaskObserver(this)
            }
            else -> {
                DefaultEventTaskObserver(this)
            }
        }
    }

    private fun getHandler(eventType:Int): BaseEventTaskObserver {
        if (!isValidEventType(eventType) )
            throw RuntimeException("eventType = $eventType is invalidate")
        // The map is only built here, so every read of handlers must go through getHandler.
        if (!this::handlers.isInitialized) handlers = CollectionUtils.createMap(4)
        // The first call for a type creates and stores its observer, and later calls for that type
        // reuse the same instance, so any state an observer keeps carries across events of that
        // type.
        return handlers[eventType] ?: createHandler(eventType).also {
            handlers[eventType] = it
        }
    }

    private fun intercept(eventType: Int,args:Bundle):Boolean{
        for (i in filters) {
            if (i.intercept(eventType, args))
                return true
        }
        return false
    }

    /**
     * Returns the same report instance on every call; it is created on the first call.
     */
    fun getEventTaskReport() :EventTaskReport {
        return getReport()
    }

    private fun getReport(): EventTaskReport {
        return mEventTaskReport
    }

    /**
     * An intercepted event reaches no observer and has no effect beyond this log line; the other
     * entry points follow the same pattern.
     */
    fun onPageViewStart(eventType: Int, eventTaskInfo: EventTaskInfo, args: Bundle) {
        Logger2.info("EventTaskManager onPageViewStart eventType = $eventType")
        if (!intercept(eventType,args))
            getHandler(eventType).onTaskFinished(eventType, eventTaskInfo)
    }

    fun onPageViewEnd(eventType: Int, eventTaskInfo: EventTaskInfo, args: Bundle) {
        Logger2.info("EventTaskManager onPageViewEnd eventType = $eventType")
        if (!intercept(eventType, args)) {
            getHandler(eventType).onTaskCancelled(eventType, eventTaskInfo)
        }
    }

    fun onPageViewPause(eventType: Int, eventTaskInfo: EventTaskInfo, args: Bundle) {
        Logger2.info("EventTaskManager onPageViewPause eventType = $eventType")
        if (!intercept(eventType, args )) {
            getHandler(eventType).onTaskStarted(eventType, eventTaskInfo)
        }
    }

    fun onPageViewResume(eventType: Int, eventTaskInfo: EventTaskInfo, args: Bundle) {
        Logger2.info("EventTaskManager onPageViewStart eventType = $eventType")
        if (!intercept(eventType, args)) {
            getHandler(eventType).onTaskPaused(eventType, eventTaskInfo)
        }
    }

    fun onClick(
        eventType: Int,
        eventTaskInfo: EventTaskInfo,
        args: Bundle
    ) {
        Logger2.info("EventTaskManager onClick eventType = $eventType")
        if (!intercept(eventType,args))
            getHandler(eventType).onTaskReported(eventType, eventTaskInfo)
    }

    companion object {
        const val TAG = "EventTaskManager"
    }
}
