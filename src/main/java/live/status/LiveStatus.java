/*
 * String constants naming a live stream's replay and preview statuses.
 */
package live.status;

/**
 * 直播流重播状态
 */
public interface LiveStatus {
    String NOTHING = "NOTHING";
    String LIVING = "LIVING";
    String REPLAYING = "REPLAYING";
    String LIVE_PREVIEWING = "LIVE_PREVIEWING";
    String LIVE_END = "LIVE_END";
    String COMING_SOON = "COMING_SOON";
}
