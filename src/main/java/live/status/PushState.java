/*
 * String constants for whether the anchor is pushing a stream.
 */
package live.status;

/**
 * 主播推流状态
 */
public interface PushState {
    String PUSHING = "PUSHING";
    String NOT_PUSH = "NOT_PUSH";
}
