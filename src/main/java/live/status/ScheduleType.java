/*
 * String constants distinguishing scheduled from fixed-anchor live streams.
 */
package live.status;

/**
 * 直播流类型
 */
public interface ScheduleType {
    String SCHEDULE = "SCHEDULE";
    String FIXED_ANCHOR = "FIXED_ANCHOR";
}
