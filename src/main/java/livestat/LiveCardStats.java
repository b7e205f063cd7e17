package livestat;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.HashMap;
import java.util.Map;

import track.metalog.MetaLogTracker;

/**
 * Click stats of the live room card on the game detail page: the floating card, its close button
 * and the small bar shown after closing it. All go under the "details" block, "live" position,
 * told apart by btn_name.
 */
public class LiveCardStats {

    /** The bar left after the card was closed. */
    public static void trackCloseViewClick(LiveRoomDTO room) {
        trackClick(room, "close_view");
    }

    /** The card's close button. */
    public static void trackCloseClick(LiveRoomDTO room) {
        trackClick(room, "close");
    }

    /** The card itself, which opens the room. */
    public static void trackBodyClick(LiveRoomDTO room) {
        trackClick(room, "body");
    }

    private static void trackClick(LiveRoomDTO room, String btnName) {
        Map<String, String> params = new HashMap<>();
        params.put("btn_name", btnName);
        if (room != null) {
            params.put("game_id", String.valueOf(room.gameId));
            params.put("game_name", room.gameName);
            params.put("live_id", String.valueOf(room.getLiveId()));
        }
        MetaLogTracker.getInstance().sendWidgetClickSimple("details", "live", params);
    }
}
