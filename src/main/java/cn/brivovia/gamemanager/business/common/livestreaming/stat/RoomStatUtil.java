/*
 * Sends item-click statistics events for a live-streaming room. addAction builds a map of room
 * fields with makeExtra, adds the current column from RoomManager as "card_name", and commits the
 * event. The enum gives one shared instance. Its StatusChangeListener callback and
 * tryCloseAllWindow both have empty bodies.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.stat;

import cn.brivovia.gamemanager.business.common.livestreaming.RoomManager;
import cn.brivovia.gamemanager.business.common.livestreaming.model.room.RoomDetail;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;

import app.room.api.StatusChangeListener;

/**
 * 直播间统计工具
 */
public enum RoomStatUtil implements StatusChangeListener {

    INSTANCE;

    private static final String TAG = "RoomStatUtil";

    private long mTimeStamp;
    private long mCurrentRoomId;

    /**
     * All arguments are ignored, so registering this instance as a status listener changes
     * nothing.
     */
    @Override
    public void onStatusChange(int roomId, int roomStatus, boolean isLiveOn) {
        //无意义
    }

    /**
     * 尝试关闭全部 Window
     */
    public void tryCloseAllWindow() {
        //无意义
    }

    /**
     * roomDetail must not be null because makeExtra dereferences it. The column is read at call
     * time, so the event carries whatever column RoomManager holds at that moment.
     */
    public static void addAction(String eventId, RoomDetail roomDetail) {
        BizLogBuilder.make(eventId)
                .eventOfItemClick()
                .setArgs(makeExtra(roomDetail))
                .setArgs("card_name", RoomManager.getInstance().getColumn())
                .commit();
    }

    /**
     * Returns a new map on each call. For a room that is live, the map gets "zb" and "on"; for any
     * other room it gets "yy" and "off".
     */
    private static HashMap<String, Object> makeExtra(RoomDetail roomDetail) {
        HashMap<String, Object> map = new HashMap<>();
        // 直播id
        map.put("live_id", roomDetail.getLiveId());
        // 圈子id
        map.put("room_id", roomDetail.getGroupId());
        // 直播中为 zb，否则为 yy
        map.put("status", roomDetail.isLiveOn() ? "zb" : "yy");
        // 直播中为 on，否则为 off
        map.put("condition", roomDetail.isLiveOn() ? "on" : "off");
        return map;
    }

}
