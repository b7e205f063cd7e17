package cn.brivovia.gamemanager.business.common.unread;

import java.util.HashMap;
import java.util.Map;

import app.activity.FrameworkManager;
import app.activity.Notification2;

/**
 * 各类未读数(交易消息 DEAL_MSG, 直播订单 LIVE_ORDER, 直播礼物 LIVE_GIFT...); 变化时发 on_unread_changed
 */
public class UnreadManager {

    private static final UnreadManager INSTANCE = new UnreadManager();

    private final Map<String, Integer> mUnreadCounts = new HashMap<>();

    public static UnreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getUnreadCount(String type) {
        Integer count = mUnreadCounts.get(type);
        return count != null ? count : 0;
    }

    /**
     * 标为已读; 原来有未读时发通知
     */
    public void markRead(String type) {
        Integer old;
        synchronized (this) {
            old = mUnreadCounts.remove(type);
        }
        if (old != null && old > 0) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("on_unread_changed"));
        }
    }
}
