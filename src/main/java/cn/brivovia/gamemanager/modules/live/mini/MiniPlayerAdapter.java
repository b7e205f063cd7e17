/*
 * Keeps one subscriber that listens for five framework notifications about the floating live
 * window and passes each one to the live bundle API looked up through AxisRegistry, which
 * destroys, pauses, resumes, hides or re-shows that window. The private constructor registers the
 * notifications, so the first getInstance call also subscribes the object. Both destroyMiniWindow
 * and releaseResource unregister the notifications and clear the static instance, and the next
 * getInstance call then builds a fresh, newly registered subscriber. Every call to the API is
 * skipped when no ILiveBundleApi binder is registered.
 */
package cn.brivovia.gamemanager.modules.live.mini;

import cn.brivovia.api.live.ILiveBundleApi;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.axis.AxisRegistry;

/**
 * 悬浮窗管理方法
 */
public class MiniPlayerAdapter implements INotify {

    /**
     * Holds the current subscriber; destroyMiniWindow and releaseResource set it back to null so
     * getInstance creates a new one.
     */
    private static MiniPlayerAdapter sInstance;

    /**
     * Private, so getInstance is the only way to create an instance, and every new instance
     * subscribes itself at once.
     */
    private MiniPlayerAdapter() {
        registerNotifications();
    }

    /**
     * Closes the window first, then unsubscribes and drops the singleton, so this object gets no
     * more notifications after a release message.
     */
    private void destroyMiniWindow() {
        ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
        if (liveBundleApi != null) {
            liveBundleApi.destroyMiniLiveWindow();
        }
        unregisterNotifications();
        sInstance = null;
    }

    /**
     * The outer null check skips the lock once an instance exists, and the inner check under the
     * class lock stops two threads from each building and registering a subscriber.
     */
    public static MiniPlayerAdapter getInstance() {
        if (null == sInstance) {
            synchronized (MiniPlayerAdapter.class) {
                if (null == sInstance) {
                    sInstance = new MiniPlayerAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检查直播悬浮窗是否存在
     *
     * @return 是否存在
     */
    public static boolean hasFloatLivePlayer() {
        ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
        // Reports false when the live bundle has no binder, rather than failing.
        return null != liveBundleApi ? liveBundleApi.hasLiveSmallWindow() : false;
    }

    private void hideMiniWindow() {
        ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
        if (liveBundleApi != null) {
            liveBundleApi.hideMiniLiveWindow();
        }
    }

    private void registerNotifications() {
        FrameworkManager.getInstance().getEnvironment().registerNotification("MSG_FLOAT_PLAYER_HIDE_AND_RELEASE", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("MSG_FLOAT_PLAYER_NEED_PAUSE", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("ROOM_FLOAT_LIVE_PLAYER_HIDE", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("MSG_FLOAT_PLAYER_NEED_PLAY", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        // Matches the message name against the five registered names; any other name falls through
        // and does nothing.
        if ("MSG_FLOAT_PLAYER_HIDE_AND_RELEASE".equals(notification.messageName)) {
            destroyMiniWindow();
        } else if ("MSG_FLOAT_PLAYER_NEED_PAUSE".equals(notification.messageName)) {
            pauseMiniWindowPlay();
        } else if ("MSG_FLOAT_PLAYER_NEED_PLAY".equals(notification.messageName)) {
            resumeMiniWindowPlay();
        } else if ("ROOM_FLOAT_LIVE_PLAYER_HIDE".equals(notification.messageName)) {
            hideMiniWindow();
        } else if ("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW".equals(notification.messageName)) {
            // This case calls the API directly, while the other four go through helper methods.
            ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
            if (liveBundleApi != null) {
                liveBundleApi.resumeShowMiniLiveWindow();
            }
        }
    }

    /**
     * Pause播放
     */
    public void pauseMiniWindowPlay() {
        ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
        if (liveBundleApi != null) {
            liveBundleApi.pauseMiniLiveWindowPlay();
        }
    }

    /**
     * Unlike destroyMiniWindow, this leaves the floating window as it is and only stops listening
     * and drops the singleton.
     */
    public void releaseResource() {
        unregisterNotifications();
        sInstance = null;
    }

    /**
     * 继续播放
     */
    public void resumeMiniWindowPlay() {
        ILiveBundleApi liveBundleApi = AxisRegistry.getBinder(ILiveBundleApi.class);
        if (liveBundleApi != null) {
            liveBundleApi.resumeMiniLiveWindowPlay();
        }
    }

    /**
     * Must list the same five names as registerNotifications; a name left out here would keep this
     * object subscribed after release.
     */
    public void unregisterNotifications() {
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("MSG_FLOAT_PLAYER_HIDE_AND_RELEASE", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("MSG_FLOAT_PLAYER_NEED_PAUSE", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("ROOM_FLOAT_LIVE_PLAYER_HIDE", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("MSG_FLOAT_PLAYER_NEED_PLAY", this);
    }
}
