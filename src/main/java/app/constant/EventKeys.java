/*
 * Lists page event names for sharing, clicks and the page-view lifecycle, plus two live-room
 * watching events; all are plain string constants with no behavior.
 */
package app.constant;

/**
 * 跟业务页面事件有关的定义，包括事件名称
 *
 */
public interface EventKeys {

    String EVENT_SHARE = "event_share";

    String EVENT_CLICK = "event_click";

    String EVENT_PAGE_START = "event_page_view_start";

    String EVENT_PAGE_PAUSE = "event_page_view_pause";

    String EVENT_PAGE_RESUME = "event_page_view_resume";

    String EVENT_PAGE_END = "event_page_view_end";

    String EVENT_PAGE_LIVE_ROOM_WATCHING = "event_live_watching";

    String EVENT_PAGE_LIVE_ROOM_WATCH_END = "event_live_watch_end";

}
