/*
 * Translates tracker events into MetaLogTracker calls. reportTrackEvent ignores events without a
 * TrackItem and dispatches on the action: clicks become widget clicks, shows become page
 * appearances or widget exposures, and hides become widget custom events with dwell time or page
 * disappearances. Exit or unknown actions send nothing. Each widget path resolves a widget id and
 * a log key from fallback params, defaulting to empty strings.
 */
package com.r2.diablo.sdk.metalog;

import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.TrackReporter;
import com.r2.diablo.sdk.tracker.TrackItem;

import track.TrackEvent;

import java.util.HashMap;
import java.util.Map;

import track.metalog.MetaLogTracker;

public class TrackReporterImpl implements TrackReporter {
    private void handleClickEvent(TrackEvent event) {
        TrackItem trackItem2 = event.getTrackItem2();
        if (trackItem2 == null) {
            return;
        }
        // The widget id falls back from the item name to the "card_name" param, then to "", so the
        // tracker never gets null.
        String widgetId = trackItem2.getItemName();
        if (TextUtils.isEmpty(widgetId)) {
            widgetId = trackItem2.getParam("card_name");
        }
        if (widgetId == null) {
            widgetId = "";
        }

        // The log key falls back from "spmd" to "sub_card_name", then to "".
        String logKey = trackItem2.getParam("spmd");
        if (TextUtils.isEmpty(logKey)) {
            logKey = trackItem2.getParam("sub_card_name");
        }
        if (logKey == null) {
            logKey = "";
        }
        // The last argument is true only when the page name is non-empty.
        String pageName = trackItem2.getPageName();
        //小组件类型发送点击事件,控件用log_key传递上报值
        MetaLogTracker.getInstance().sendWidgetClickInternal(null,
            pageName, widgetId, logKey, trackItem2.getParams(), !TextUtils.isEmpty(pageName));
    }

    private void handleExitEvent(TrackEvent event) {
        // Exit events send nothing for any source.
        switch (event.source) {
            case "page":
                break;
        }
    }

    private void handleHideEvent(TrackEvent event) {
        String type = event.source;
        switch (type) {
            case "item":
                TrackItem trackItem = event.getTrackItem2();
                if (trackItem == null) {
                    return;
                }
                String setPage = trackItem.getParam("set_page");
                boolean empty = TextUtils.isEmpty(setPage);
                Map<String, String> widgetParams = null;
                // When the item has no "set_page" param, the host name is used in its place.
                if (empty) {
                    widgetParams = new HashMap<>();
                    widgetParams.put("set_page", trackItem.getHostName());
                }

                if (widgetParams == null) {
                    widgetParams = new HashMap<>();
                }
                //设置停留时长
                widgetParams.put("show_time", String.valueOf(event.getDuration()));
                // Item params are merged last, so any param with the same key replaces the
                // set_page or show_time set above.
                widgetParams.putAll(event.getTrackItem2().getParams());

                String widgetId = trackItem.getItemName();
                if (TextUtils.isEmpty(widgetId)) {
                    widgetId = trackItem.getParam("card_name");
                }
                if (widgetId == null) {
                    widgetId = "";
                }
                String logKey = trackItem.getParam("spmd");
                if (TextUtils.isEmpty(logKey)) {
                    logKey = trackItem.getParam("sub_card_name");
                }
                if (logKey == null) {
                    logKey = "";
                }
                MetaLogTracker.getInstance().sendCustomEventSimple(trackItem.getPageName(), widgetId, logKey, widgetParams);
                break;
            case "page":
                // A page hide reports a disappearance only when the event says the page is not
                // visible.
                if (!event.isVisible()) {
                    MetaLogTracker.getInstance().onPageDisappear(event.itemKey, event.getTrackItem2().getParams());
                }
                break;
        }

    }

    private void handleShowEvent(TrackEvent event) {
        TrackItem trackItem2 = event.getTrackItem2();
        switch (event.source) {
            case "page":
                // A page appearance is sent only when the event reports not visible; the spm comes
                // from the "MANUAL_SPMA" param and the page from itemKey.
                if (!event.isVisible()){
                    String spma = event.getTrackItem2().getParam("MANUAL_SPMA");
                    MetaLogTracker.getInstance().onPageAppearWithSpm(spma,event.itemKey);
                }
                break;
            default:
                // Exposures take the widget id from the event's itemKey first, unlike clicks and
                // hides, and then fall back to "card_name".
                String widgetId = event.itemKey;
                if (TextUtils.isEmpty(widgetId)) {
                    widgetId = trackItem2 == null ? "" : trackItem2.getParam("card_name");
                }

                String logKey = trackItem2 == null ? "" : trackItem2.getParam("spmd");
                if (TextUtils.isEmpty(logKey)) {
                    logKey = trackItem2.getParam("sub_card_name");
                }
                if (logKey== null){
                    logKey = "";
                }
                // A missing item gives a null page name and null params, which also makes the last
                // argument false.
                String pageName = trackItem2 == null ? null : trackItem2.getPageName();
                //小组件类型发送曝光事件,控件用log_key传递上报值
                MetaLogTracker.getInstance().sendWidgetExposeInternal(null,
                    pageName, widgetId, logKey,
                    trackItem2 ==null ? null : trackItem2.getParams(), !TextUtils.isEmpty(pageName));

                break;
        }

    }

    @Override
    public void reportTrackEvent(TrackEvent event) {
        // Events without a TrackItem are dropped before dispatch.
        TrackItem trackItem2 = event.getTrackItem2();
        if (trackItem2 == null) {
            return;
        }
        switch (event.action) {
            case "click":
                handleClickEvent(event);
                break;
            case "show":
                handleShowEvent(event);
                break;
            case "hide":
                handleHideEvent(event);
                break;
            case "exit":
                handleExitEvent(event);
                break;
            default:
                break;
        }

    }
}
