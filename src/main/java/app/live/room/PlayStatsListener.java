/*
 * Receives one playback report: success flag, reason, request and played time costs, and video
 * quality.
 */
package app.live.room;

public interface PlayStatsListener {

    void onReport(Boolean success, String reason, int requestTimeCost, int playedTimeCost, String videoQuality);
}
