package commentstats;

import track.metalog.SpmEventBuilder;

/**
 * The stats of a game's comment list: under spm b "game_detail", c the tab or list the comments
 * are shown in (as "dp") and d what happened.
 */
public final class CommentSortStats {

    private CommentSortStats() {
    }

    private static SpmEventBuilder event(int gameId, String source, String action) {
        return new SpmEventBuilder().addSpmB("game_detail").addSpmC(source).addSpmD(action)
                .add("game_id", gameId);
    }

    /** The publish entry was tapped. */
    public static void trackPublish(int gameId, String source) {
        event(gameId, source, "publish").commitToWidgetClick();
    }

    /** A comment was published. */
    public static void recordSort(int gameId, String source) {
        event(gameId, source, "publish_success").commitToCustom();
    }

    public static void statClick(int gameId, String source) {
        event(gameId, source, "comment").commitToWidgetClick();
    }

    public static void statLike(int gameId, String source, String commentId) {
        event(gameId, source, "like").add("comment_id", commentId).commitToWidgetClick();
    }

    public static void statDislike(int gameId, String source, String commentId) {
        event(gameId, source, "dislike").add("comment_id", commentId).commitToWidgetClick();
    }

    /**
     * @param duration how long the comment was on screen, in milliseconds
     */
    public static void statExposure(int gameId, String source, String commentId, long duration) {
        event(gameId, source, "comment").add("comment_id", commentId).add("duration", duration).commitToWidgetExpose();
    }

    /** The sort button was tapped. */
    public static void statSortBtnClick(int gameId, String source) {
        event(gameId, source, "sort").commitToWidgetClick();
    }

    /**
     * @param cardName the list the new sort shows, as "zrdp"
     */
    public static void statSortChanged(int gameId, String source, String cardName) {
        event(gameId, source, "sort_changed").add("card_name", cardName).commitToWidgetClick();
    }
}
