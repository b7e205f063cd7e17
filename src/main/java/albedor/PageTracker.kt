package albedor

import app.tracking.EventLogBuilder

/**
 * Page-view log of a passport page: spm b is the page name, spm c "page", sent as an exposure.
 * A tracker created with enable = false commits nothing.
 */
class PageTracker private constructor(private val pageName: String, private val enable: Boolean) {

    fun commit() {
        if (!enable) return
        EventLogBuilder.buildEvent(pageName, "page").commitToWidgetExpose()
    }

    companion object {
        @JvmStatic
        fun create(pageName: String, enable: Boolean = false): PageTracker = PageTracker(pageName, enable)
    }
}
