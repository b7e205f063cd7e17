/*
 * Turns tracker events into log entries built with BizLogBuilder and committed against the event's
 * track item. Events are routed first by action (show, hide, exit or click) and then by source,
 * and any other action is ignored. Page events are logged only when the event is visible and its
 * key is not a default Fragment or Activity name. Every entry is marked auto_track.
 */
package com.r2.diablo.atlog;

import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.TrackReporter;

import track.TrackEvent;

/**
 * <p>
 * 基于 {@link TrackEvent} 事件收集注册处理器类
 */
public class BizTrackerHandler implements TrackReporter {

    /**
     * 监听者监听当前的注册事件
     *
     * @param trackEvent
     */
    @Override
    public void reportTrackEvent(TrackEvent trackEvent) {
        // Action must be non-null, since a string switch on null throws NullPointerException; the
        // same holds for source in the page handlers.
        switch (trackEvent.action) {
            case "show":
                handleShowEvent(trackEvent);
                break;
            case "hide":
                handleHideEvent(trackEvent);
                break;
            case "exit":
                handleExitEvent(trackEvent);
                break;
            case "click":
                handleClickEvent(trackEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 进入当前页面或者是展示数据当中
     *
     * @param trackEvent {@link TrackEvent}
     */
    private void handleShowEvent(TrackEvent trackEvent) {
        // For "page", a visible custom key such as "home" logs page_start; any other source logs
        // an item exposure named show, with the key as item id and empty extra args.
        switch (trackEvent.source) {
            case "page":
                if (trackEvent.isVisible()
                        && !isAutoPatchEvent(trackEvent.itemKey)) {
                    BizLogBuilder.make("page_start")
                            .eventOfPageView()
                            .put("page", trackEvent.itemKey)
                            .put("auto_track", true)
                            .commit(trackEvent.getTrackItem2());
                }
                break;
            default:
                BizLogBuilder.make("show")
                        .eventOfItemExpro()
                        .setItemArgs(trackEvent.itemKey, "", "")
                        .put("auto_track", true)
                        .commit(trackEvent.getTrackItem2());
                break;
        }
    }

    /**
     * 页面隐藏时，记录页面停留时长
     *
     * @param trackEvent {@link TrackEvent}
     */
    private void handleHideEvent(TrackEvent trackEvent) {
        switch (trackEvent.source) {
            case "page":
                // Hide logs page_time with the tracked duration and writes the key under both
                // set_page and page; hides from non-page sources produce nothing.
                if (trackEvent.isVisible()
                        && !isAutoPatchEvent(trackEvent.itemKey)) {
                    BizLogBuilder.make("page_time")
                            .eventOfPageView()
                            .put("set_page", trackEvent.itemKey)
                            .put("page", trackEvent.itemKey)
                            .setArgs("duration", trackEvent.getDuration())
                            .put("auto_track", true)
                            .commit(trackEvent.getTrackItem2());
                }
                break;
            default:
                break;
        }

    }

    /**
     * 页面退出时，记录页面离开
     *
     * @param trackEvent {@link TrackEvent}
     */
    private void handleExitEvent(TrackEvent trackEvent) {
        switch (trackEvent.source) {
            case "page":
                // Exit logs page_exit with the duration, and only for page sources.
                if (trackEvent.isVisible()
                        && !isAutoPatchEvent(trackEvent.itemKey)) {
                    BizLogBuilder.make("page_exit")
                            .eventOfPageView()
                            .put("page", trackEvent.itemKey)
                            .setArgs("duration", trackEvent.getDuration())
                            .put("auto_track", true)
                            .commit(trackEvent.getTrackItem2());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理点击事件
     *
     * @param trackEvent {@link track.TrackEvent}
     */
    private void handleClickEvent(TrackEvent trackEvent) {
        // Clicks are logged for every source, with no visibility or key check.
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setItemArgs(trackEvent.itemKey, "", "")
                .put("auto_track", true)
                .commit(trackEvent.getTrackItem2());
    }


    /**
     * 判断是否当前事件为 Fragment、Activity 的默认事件，即判断 key 是否以 Fragment、Activity 结尾
     *
     * @param key 事件的 key
     * @return true 当前事件为默认生命周期，其他的为自定义事件
     */
    private boolean isAutoPatchEvent(String key) {
        // "HomeFragment" and "MainActivity" return true and are skipped by the page handlers;
        // "home", and an empty or null key, return false and are logged.
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (key.endsWith("Fragment")) {
            return true;
        }

        if (key.endsWith("Activity")) {
            return true;
        }

        return false;
    }

}
