package app.livelog;

import android.view.View;

import cn.brivovia.gamemanager.business.common.livestreaming.RoomManager;
import cn.brivovia.gamemanager.business.common.livestreaming.model.room.RoomDetail;
import cn.brivovia.gamemanager.model.content.live.LiveInfo;
import cn.brivovia.gamemanager.model.content.live.LivePlayBack;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.BaseTrackItem;

import java.util.HashMap;

/**
 * 点播直播日志Tracker类
 */
public class LiveLogTracker {
    public static final String CARD_NAME_PANEL = "live_panel";

    public static final String C_TYPE = "live";

    public static BizLogBuilder clickActiveRoomLog(){
        return BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(getActiveRoomArgs());
    }
    public static BizLogBuilder clickLiveInfoLog(LiveInfo liveInfo){
        return BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs(getLiveInfoArgs(liveInfo));
    }
    public static BizLogBuilder showActiveRoomLog(){
        return BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs(getActiveRoomArgs());
    }
    public static BizLogBuilder showLiveInfoLog(LiveInfo liveInfo){
        return BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs(getLiveInfoArgs(liveInfo));
    }
    /**
     * The args are read once, at bind time, from whichever room is active then; later room changes
     * are not reflected.
     */
    public static BaseTrackItem bindViewActiveRoom(View view){
        return BaseTrackItem.bind(view, "").putAll(getActiveRoomArgs());
    }
    public static BaseTrackItem bindViewLiveInfo(View view, LiveInfo liveInfo){
        return BaseTrackItem.bind(view, "").putAll(getLiveInfoArgs(liveInfo));
    }

    /**
     * <br/> get the public args
     *
     * @return public args
     */
    public static HashMap<String, String> getActiveRoomArgs() {
        // Null when no room is active, or when the active room has no live info.
        RoomDetail roomDetail = RoomManager.getInstance().getActiveRoom();
        if (roomDetail != null) {
            return getRoomDetailArgs(roomDetail);
        }
        return null;
    }

    /**
     * <br/>Generate configured HashMap from RoomDetail
     *
     * @param roomDetail The RoomDetail
     * @return HashMap
     */
    public static HashMap<String, String> getRoomDetailArgs(RoomDetail roomDetail) {
        // Returns null rather than a partial map when either the room or its live info is missing.
        if (roomDetail == null || roomDetail.getLiveInfo() == null) {
            return null;
        }

        LiveInfo liveInfo = roomDetail.getLiveInfo();
        HashMap<String, String> map = new HashMap<>(5);
        map.put("c_type", C_TYPE);
        map.put("game_id", String.valueOf(liveInfo.getGameId()));
        map.put("status", String.valueOf(liveInfo.getStatus()));
        map.put("group_id", String.valueOf(liveInfo.getGroupId()));
        map.put("live_id", String.valueOf(liveInfo.getLiveId()));
        // c_id appears only for a playback that has a current playback item; otherwise the key is
        // absent.
        if (liveInfo.isLivePlayBack()) {
            LivePlayBack livePlayBack = roomDetail.getCurLivePlayBack();
            if (livePlayBack != null) {
                map.put("c_id", livePlayBack.contentId);
            }
        }
        return map;
    }

    /**
     * <br/> Generate configured HashMap from LiveInfo
     *
     * @param liveInfo The LiveInfo
     * @return HashMap
     */
    public static HashMap<String, String> getLiveInfoArgs(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>(5);
        map.put("c_type", C_TYPE);
        map.put("game_id", String.valueOf(liveInfo.getGameId()));
        // game_name is stored without String.valueOf, so a null name stays null instead of
        // becoming the text "null".
        map.put("game_name", liveInfo.getGameName());
        map.put("status", String.valueOf(liveInfo.getStatus()));
        map.put("group_id", String.valueOf(liveInfo.getGroupId()));
        map.put("live_id", String.valueOf(liveInfo.getLiveId()));
        return map;
    }

    /**
     * <br/> Get the current panel state
     *
     * @return panel state params
     */
    public static HashMap<String, String> getPanelStateArgs() {
        // Both keys stay "IM" when no room is active or the active room has no live info.
        String contentType = "IM";
        String formType = "IM";
        RoomDetail roomDetail = RoomManager.getInstance().getActiveRoom();
        if (roomDetail != null && RoomManager.getInstance().getActiveRoom().getLiveInfo() != null) {
            // Any content type other than the three listed maps to "live", including values added
            // to the enum later.
            switch (RoomManager.getInstance().getContentType()) {
                case PREHEAT:
                    contentType = "preheat";
                    break;
                case PLAYBACK:
                    contentType = "offplay";
                    break;
                case REPLAY:
                    contentType = "replay";
                    break;
                default:
                    contentType = "live";
                    break;
            }
            // Every case ends in break, so the position of default does not matter: WINDOW gives
            // "window", FULL gives "full", anything else "normal".
            switch (RoomManager.getInstance().getFormType()) {
                case WINDOW:
                    formType = "window";
                    break;
                default:
                    formType = "normal";
                    break;
                case FULL:
                    formType = "full";
                    break;
            }
        }

        HashMap<String, String> map = new HashMap<>(2);
        map.put("k1", contentType);
        map.put("k2", formType);
        return map;
    }

    /**
     * <br/> Commit active room button show of log
     *
     * @param buttonName The button name
     */
    public static void commitActiveRoomBtnShow(String buttonName) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", buttonName)
                .setArgs(getActiveRoomArgs())
                .commit();
    }

    /**
     * <br/> Commit panel button click of log
     *
     * @param buttonName The button name
     */
    public static void commitPanelBtnClick(String buttonName) {
        // Room args and panel state share no keys (k1/k2 versus c_type, game_id, status, group_id,
        // live_id, c_id), so their order here does not change the result.
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("btn_name", buttonName)
                .setArgs("card_name", CARD_NAME_PANEL)
                .setArgs(getActiveRoomArgs())
                .setArgs(getPanelStateArgs())
                .commit();
    }

    /**
     * <br/> Commit active room button exposure of log
     *
     * @param buttonName The button name
     */
    public static void commitActiveRoomBtnExpose(String buttonName) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", buttonName)
                .setArgs(getActiveRoomArgs())
                .commit();
    }

    /**
     * <br/> Commit panel button exposure of log
     *
     * @param buttonName The button name
     */
    public static void commitPanelBtnExpose(String buttonName) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", buttonName)
                .setArgs("card_name", CARD_NAME_PANEL)
                .setArgs(getActiveRoomArgs())
                .setArgs(getPanelStateArgs())
                .commit();
    }

    /**
     * <br/> Commit active room card exposure of log
     *
     * @param cardName The card name
     */
    public static void commitActiveRoomCardExpose(String cardName) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", cardName)
                .setArgs(getActiveRoomArgs())
                .commit();
    }

    /**
     * <br/> Commit panel item exposure of log
     *
     * @param itemType The item type
     */
    public static void commitPanelItemTypeExpose(String itemType) {
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("item_type", itemType)
                .setArgs("card_name", CARD_NAME_PANEL)
                .setArgs(getActiveRoomArgs())
                .setArgs(getPanelStateArgs())
                .commit();
    }

    /**
     * <br/> Commit duration time of panel item exposure
     *
     * @param itemType    The item type
     * @param durationSec The duration time
     */
    public static void commitPanelItemDurationExpose(String itemType, long durationSec) {
        // The duration is sent unconverted as a boxed Long, in whatever unit the caller passed;
        // the parameter name says seconds.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("item_type", itemType)
                .setArgs("card_name", CARD_NAME_PANEL)
                .setArgs("duration", Long.valueOf(durationSec))
                .setArgs(getActiveRoomArgs())
                .setArgs(getPanelStateArgs())
                .commit();
    }

    /**
     * <br/> Commit live info exposure of a panel item
     *
     * @param itemType The item type
     * @param liveInfo The Liveinfo
     */
    public static void commitPanelLiveInfoExpose(String itemType, LiveInfo liveInfo) {
        // Uses the passed liveInfo rather than the active room; a null liveInfo yields null args.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("item_type", itemType)
                .setArgs("card_name", CARD_NAME_PANEL)
                .setArgs(getLiveInfoArgs(liveInfo))
                .setArgs(getPanelStateArgs())
                .commit();
    }

    /**
     * <br/> Commit card and button exposure of log
     *
     * @param cardName   The card name
     * @param buttonName The button name
     */
    public static void commitSpCardBtnExpose(String cardName, String buttonName) {
        // The room args also carry c_type = "live"; "sp" is set after them so it is the value
        // applied last. Keep this order.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", cardName)
                .setArgs("btn_name", buttonName)
                .setArgs(getActiveRoomArgs())
                .setArgs("c_type", "sp")
                .commit();
    }
}
