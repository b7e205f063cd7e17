/*
 * String constants for a live stream's state: ended, living, not started.
 */
package live.status;

/**
 * 直播流状态
 */
public interface LiveState {
    String END = "END";
    String LIVING = "LIVING";
    String NOT_START = "NOT_START";
}
