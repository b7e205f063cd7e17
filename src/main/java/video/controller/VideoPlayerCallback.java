/*
 * Lets the player report events and titles back, and read position and duration as longs.
 */
package video.controller;

/**
 * 视频播放的回调
 */

public interface VideoPlayerCallback {

    void onEvent(String event, int value);

    /**
     * 获取当前的播放的位置
     */
    long getCurrentPosition();

    /**
     * 获取当前的视频长度
     */
    long getDuration();

    void setTitle(String title);

}
