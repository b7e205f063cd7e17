package live;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import track.metalog.SpmEventBuilder;

/**
 * The stats of the live window on a game's page: under spm b "game_detail", c "live", the
 * window shown closed or open, and how long the live was watched.
 */
public final class LiveStat {

    private LiveStat() {
    }

    private static SpmEventBuilder event(String action, LiveRoomDTO room) {
        SpmEventBuilder builder = new SpmEventBuilder().addSpmB("game_detail").addSpmC("live").addSpmD(action);
        if (room != null) {
            builder.add("game_id", room.gameId)
                    .add("game_name", room.gameName)
                    .add("live_room_id", room.id)
                    .add("content_id", room.contentId);
        }
        return builder;
    }

    public static void statCloseViewShow(LiveRoomDTO room) {
        event("close_view", room).commitToWidgetExpose();
    }

    public static void statExpendViewShow(LiveRoomDTO room) {
        event("expend_view", room).commitToWidgetExpose();
    }

    /**
     * @param playMillis how long the live has been played so far
     */
    public static void statLivePlayStay(LiveRoomDTO room, long playMillis) {
        event("play_stay", room).add("duration", playMillis).commitToCustom();
    }

    public static void statLivePlayEnd(LiveRoomDTO room, long playMillis) {
        event("play_end", room).add("duration", playMillis).commitToCustom();
    }
}
