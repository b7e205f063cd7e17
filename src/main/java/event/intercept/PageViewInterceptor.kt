/*
 * Blocks page-view events (type 2) whose page name the event task configuration does not mark for
 * monitoring; every other event type passes through unblocked.
 */
package event.intercept

import android.os.Bundle

import cn.brivovia.gamemanager.modules.eventtask.configure.EventTaskConfigure

import log.Logger2

/**
 * 浏览页面，拦截没有注册的页面id
 */
class PageViewInterceptor : EventInterceptor {
    override fun intercept(eventType: Int, bundle: Bundle): Boolean {
        val pageName = if (eventType == 2) {
            // 浏览页面事件
            val pageId: String? = bundle.getString("page_name")
            val configure = EventTaskConfigure.getInstance()
            val needMonitor = configure?.needMonitor(pageId)

            // A missing configuration instance yields null, which is treated like an unmonitored
            // page, so the event is blocked and true is returned.
            if (needMonitor == null || !needMonitor) {
                Logger2.log("EventTaskManager PageViewInterceptor intercept pageName = $pageId")
                true
            } else {
                false
            }
        } else {
            false
        }
        return pageName
    }
}
