/*
 * Builds event-task messages and posts them through MsgBrokerFacade for page views, shares, a
 * scroll-triggered page start and time spent in a live room. Every bundle carries the current
 * account's ucid, read from AccountHelper at send time. Page-view messages go out only when the
 * user is logged in and the EventInfo has a task page name. The share and live-room senders do not
 * check login. The scroll listener drives dispatchPageViewEvent, so it is bound by the same login
 * and page-name checks.
 */
package cn.brivovia.gamemanager.business.common.eventtask;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.api.live.ILiveBundleApi;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import app.axis.AxisRegistry;
import app.event.EventInfo;

import bundle.BundleBuilder;

/**
 * 事件触发工具
 *
 */
public class EventTaskHelper {
    /**
     * The four page-view types accepted by dispatchPageViewEvent; each maps to its own broker
     * message name, and any other int sends nothing.
     */
    public static final int PAGE_VIEW_START = 1;
    public static final int PAGE_VIEW_PAUSE = 2;
    public static final int PAGE_VIEW_RESUME = 3;
    public static final int PAGE_VIEW_END = 4;

    public static boolean isLoggedIn() {
        return AccountHelper.getAccountManager().isLogin();
    }

    // ---------------------------- pageEventType start ----------------------------
    public static void dispatchPageViewEvent(int pageViewType, EventInfo eventInfo) {
        // Nothing is sent when logged out or when the EventInfo has no task page name, so pages
        // without one never produce page-view messages.
        if (!isLoggedIn() || TextUtils.isEmpty(eventInfo.getEventTaskPageName())) {
            return;
        }
        switch (pageViewType) {
            case PAGE_VIEW_START:
                sendPageEvent("event_page_view_start", eventInfo);
                break;

            case PAGE_VIEW_RESUME:
                sendPageEvent("event_page_view_resume", eventInfo);
                break;

            case PAGE_VIEW_PAUSE:
                sendPageEvent("event_page_view_pause", eventInfo);
                break;

            case PAGE_VIEW_END:
                sendPageEvent("event_page_view_end", eventInfo);
                break;

            default:
        }
    }

    /**
     * The bundle holds only the ucid and the page name; eventType picks the broker message, e.g.
     * PAGE_VIEW_RESUME becomes event_page_view_resume.
     */
    private static void sendPageEvent(String eventType, EventInfo eventInfo) {
        Bundle bundle = new BundleBuilder().putLong("ucid", AccountHelper.getAccountManager().getUcid())
                .putString("page_name", eventInfo.getEventTaskPageName())
                .create();
        MsgBrokerFacade.INSTANCE.sendMessage(eventType, bundle);
    }

    // ---------------------------- pageEventType end ----------------------------


    // ---------------------------- 分享 start ----------------------------

    public static void sendShareEvent(String pageName, Bundle bundle) {
        Bundle shareBundle = new BundleBuilder()
                .putLong("ucid", AccountHelper.getAccountManager().getUcid())
                .putString("page_name", pageName)
                .putString("itemName", pageName)
                .putInt("itemType", 1)
                .create();
        // The caller's keys are copied after the defaults, so they replace them; passing page_name
        // or itemType in bundle overrides the values set above.
        if (bundle != null) {
            shareBundle.putAll(bundle);
        }

        MsgBrokerFacade.INSTANCE.sendMessage("event_share", shareBundle);
    }

    // ---------------------------- 分享 end ----------------------------


    /**
     * 给recyclerview添加滑动监听
     *
     * @param recyclerView
     */
    public static void addPageScrollListener(RecyclerView recyclerView, final EventInfo pageInfo) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public boolean isDrag;

            {
                isDrag = false;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动状态为手指拖动滚动
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isLoggedIn()) {
                    isDrag = true;
                    EventTaskHelper.dispatchPageViewEvent(PAGE_VIEW_START, pageInfo);
                }
            }
        });
    }

    /**
     * 上报直播房间内留存事件
     */
    public static void sendLiveWatchEnd(String liveRoomId, String liveId) {
        Bundle bundle = new BundleBuilder()
                .putString("liveRoomId", liveRoomId)
                .putString("liveId", liveId)
                .putLong("ucid", AccountHelper.getAccountManager().getUcid())
                .create();
        MsgBrokerFacade.INSTANCE.sendMessage("event_live_watch_end", bundle);
    }


    /**
     * 上报直播房间内累积时长事件
     */
    public static void sendLiveWatching(String liveRoomId, String liveId, String liveAnchorId, int period) {
        ILiveBundleApi binder = AxisRegistry.getBinder(ILiveBundleApi.class);
        // Stays empty when no live bundle binder is registered, so the message still goes out,
        // with an empty liveStatus.
        String status = "";
        if (binder != null) {
            status = binder.getLiveStatusVal();
        }
        Bundle bundle = new BundleBuilder()
                .putString("liveAnchorId", liveAnchorId)
                .putString("liveId", liveId)
                .putString("liveRoomId", liveRoomId)
                .putLong("ucid", AccountHelper.getAccountManager().getUcid())
                .putString("page_name", "live_room")
                .putString("liveStatus", status)
                .putLong("period", period)
                .create();
        MsgBrokerFacade.INSTANCE.sendMessage("event_live_watching", bundle);
    }
}
