/*
 * Receives event-task broker messages, drops any whose bundle lacks a nonzero ucid, and on an
 * executor turns each accepted message into a numeric event type and a typed task info object. It
 * then hands both, with the bundle, to one lazily created EventTaskManager. Live events use type
 * 1, page-view events type 2, and click and share events type 3. The type is also stored in the
 * bundle under "eventType", so later code reading the bundle sees it. handleMessage does the ucid
 * check on the caller's thread, and everything from parsing onward runs on the executor.
 */
package cn.brivovia.gamemanager.modules.eventtask

import android.os.Bundle
import app.threads2.TaskExecutors
import cn.brivovia.gamemanager.modules.eventtask.pojo.ClickEventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.LiveEventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.PageEventTaskInfo
import cn.brivovia.gamemanager.modules.eventtask.pojo.ShareEventTaskInfo
import com.r2.diablo.arch.component.msgbroker.BaseController
import com.r2.diablo.arch.component.msgbroker.SubscribedMessages
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import java.util.concurrent.Executor
import log.Logger2

/**
 * Each message name listed here has a matching branch in dispatchMessage.
 */
@SubscribedMessages(
    "event_live_watching",
    "event_live_watch_end",
    "event_page_view_start",
    "event_page_view_pause",
    "event_page_view_resume",
    "event_page_view_end",
    "event_click",
    "event_share"
)
class EventTaskController : BaseController() {

    /**
     * All dispatch work is queued on this executor, so manager calls happen off the thread that
     * calls handleMessage.
     */
    private val mThreadPoolExecutor: Executor = TaskExecutors.getSingleThreadExecutor()
    /**
     * Created on first dispatch, which runs on the executor, so the manager and its handler map
     * are built there.
     */
    private val mManager: EventTaskManager by lazy { EventTaskManager() }

    override fun onInit() {
        super.onInit()
        Logger2.info("EventTaskManager EventTaskController onInit ")
    }

    /**
     * The result listener is never invoked, and messages without args or with a zero ucid are
     * dropped before anything is queued.
     */
    override fun handleMessage(message: String, args: Bundle?, l: IResultListener?) {
        if (args != null && validateMessage(args)) {
            mThreadPoolExecutor.execute { dispatchMessage(message, args) }
        }
    }

    /**
     * Bundle.getLong returns 0 for a missing key, so an absent ucid and an explicit 0 are both
     * rejected with a warning.
     */
    private fun validateMessage(bundle: Bundle): Boolean {
        return (bundle.getLong("ucid") != 0L).also {
            if (!it) Logger2.warn("EventTaskManagerEventTaskController  ucid = 0 is invalidate")
        }
    }

    private fun dispatchMessage(
        message: String,
        bundle: Bundle
    ) {
        // Each branch writes eventType into the bundle before building the info object, so
        // transformFromBundle and the manager's interceptors both receive a bundle that carries
        // it. For example, event_share becomes type 3 with a ShareEventTaskInfo and goes through
        // onClick, the same path as event_click.
        when (message) {
            "event_click" -> {
                val eventType = 3
                bundle.putInt("eventType", eventType)
                val eventTaskInfo = ClickEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onClick(eventType,eventTaskInfo, bundle)
            }
            "event_share" -> {
                val eventType = 3
                bundle.putInt("eventType", eventType)
                val eventTaskInfo = ShareEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onClick(eventType,eventTaskInfo, bundle)
            }

            "event_page_view_start" -> {
                val eventType = 2
                bundle.putInt("eventType", eventType)
                val eventTaskInfo = PageEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewStart(eventType,eventTaskInfo, bundle)
            }
            "event_page_view_pause" -> {
                val eventType = 2
                bundle.putInt("eventType",eventType )
                val eventTaskInfo = PageEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewPause(eventType,eventTaskInfo, bundle)
            }
            "event_page_view_resume" -> {
                val eventType = 2
                bundle.putInt("eventType",eventType)
                val eventTaskInfo = PageEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewResume(eventType,eventTaskInfo, bundle)
            }
            "event_page_view_end" -> {
                val eventType = 2
                bundle.putInt("eventType",eventType )
                val eventTaskInfo = PageEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewEnd(eventType,eventTaskInfo, bundle)
            }

            "event_live_watching" -> {
                // Live watching and watch end reuse the page-view start and end entry points, but
                // with type 1, so the manager selects its live observer instead of the page-view
                // one.
                val eventType = 1
                bundle.putInt("eventType", eventType )
                val eventTaskInfo = LiveEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewStart(eventType,eventTaskInfo, bundle)

            }
            "event_live_watch_end" -> {
                val eventType = 1
                bundle.putInt("eventType",eventType)
                val eventTaskInfo = LiveEventTaskInfo().apply {
                    transformFromBundle(bundle)
                }
                mManager.onPageViewEnd(eventType,eventTaskInfo, bundle)
            }
            else -> {

            }
        }
    }

}
