package com.r2.diablo.atlog;

import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.TrackReporter;

import track.TrackEvent;

/**
 * 对 {@link TrackReporter} 的代理，过滤需要忽略的事件
 */
public class BizTrackerHandlerProxy implements TrackReporter {

    /**
     * 真实的 {@link TrackReporter}
     */
    private TrackReporter realTrackReporter;

    /**
     * 构造函数
     *
     * @param realTrackReporter 真实的 {@link TrackReporter}
     */
    public BizTrackerHandlerProxy(TrackReporter realTrackReporter) {
        this.realTrackReporter = realTrackReporter;
    }

    /**
     * 当前注册事件被代理截断，判断是否分发
     *
     * @param trackEvent 当前注册事件
     */
    @Override
    public void reportTrackEvent(TrackEvent trackEvent) {
        // Without a real reporter, every event is swallowed.
        if (realTrackReporter == null) {
            return;
        }

        if (isIgnoreEvent(trackEvent)) {
            return;
        }

        realTrackReporter.reportTrackEvent(trackEvent);
    }

    /**
     * 判断当前事件是否需要被忽略
     * <p>
     * 判断标准: source 为 item 且对应的 track item 被标记为忽略
     *
     * @param trackEvent {@link TrackEvent}
     * @return 如果当前事件需要被忽略，则返回为 true
     */
    private boolean isIgnoreEvent(TrackEvent trackEvent) {
        // Only "item" events can be ignored, so page events always pass through. An item event
        // with no track item also passes through.
        if (!TextUtils.equals(trackEvent.source, "item")) {
            return false;
        }

        if (trackEvent.getTrackItem2() == null) {
            return false;
        }

        if (!trackEvent.getTrackItem2().isIgnored()) {
            return false;
        }

        return true;
    }
}
