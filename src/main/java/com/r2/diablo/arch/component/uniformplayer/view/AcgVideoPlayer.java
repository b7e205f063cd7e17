/*
 * Declares what a video player view offers its callers: loading a ResourceEntry, start, pause,
 * stop and seek, display settings such as scale type, rotation and mute, status queries, and
 * time-based seeking for time-shifted live playback. State changes flow back through
 * OnVideoEventListener objects registered with addVideoEventListener and removed singly or all at
 * once. Most callbacks receive the player that raised them.
 */
package com.r2.diablo.arch.component.uniformplayer.view;

import android.view.View;

import app.resource.ResourceEntry;

public interface AcgVideoPlayer {
    boolean setVideoInfo(ResourceEntry entry);
    void setClearFrameWhenStop(boolean isClear);

    void start();
    void pause();
    void stop();

    void seekTo(long newPosition);

    long getCurrentPosition();

    void setScaleType(int type);
    void setRotate(int rotate);
    int getRotate();

    long getDuration();
    boolean isPlaying();
    boolean isPaused();
    boolean isReleased();
    void setMute(boolean mute);
    boolean isVoiceMute();
    int getBufferPercentage();
    boolean isRealStart();
    void setLoop(boolean loop);

    View getVideoView();
    int getVideoWidth();
    int getVideoHeight();
    int getVideoRotation();

    /**
     * 获取文件缓存真实路径
     */
    String getCacheFilePath(String originUrl);

    //设置是时移直播
    void setShiftLive();

    void addVideoEventListener(OnVideoEventListener listener);
    void removeVideoEventListener(OnVideoEventListener listener);
    void clearVideoEventListeners();

    void seekToLiveTime(long time);
    long getCurrentLiveTime();
    long getCurrentTime();

    //刷新
    void redraw();

    /**
     * 视频状态改变
     */
    public interface OnVideoEventListener {
        /**
         * Passing the player lets one listener registered on several players tell them apart; the
         * three shift callbacks below carry no player argument.
         */
        void onVideoSeek(AcgVideoPlayer player);
        void onVideoPause(AcgVideoPlayer player);
        void onVideoStart(AcgVideoPlayer player);
        void onVideoCompletion(AcgVideoPlayer player);
        /**
         * Errors arrive as a title and a details string rather than numeric codes.
         */
        void onVideoError(AcgVideoPlayer player, String errorTitle, String errorDetails);
        void onVideoPrepared(AcgVideoPlayer player);
        void onVideoBufferingUpdate(AcgVideoPlayer player, int percent);
        void onVideoSeekComplete(AcgVideoPlayer player);
        void onVideoRealStart(AcgVideoPlayer player);
        void onVideoLoadingStart(AcgVideoPlayer player);
        void onVideoLoadingEnd(AcgVideoPlayer player);
        void onVideoVoiceMuteChanged(AcgVideoPlayer player, boolean isMute);
        /**
         * newState is a plain int; this interface declares no constants for it.
         */
        void onVideoStateChanged(AcgVideoPlayer player, int newState);
        void onVideoPositionUpdate(AcgVideoPlayer player);

        /**
         * 拖动之后的时间更新回调
         * @param switchTime 拖动到的时间
         */
        void onVideoShiftSeekLiveCompletion(long switchTime);

        /**
         * 时移之后的，二级条时间变化
         * @param startTime 开始时间
         * @param endTime 结束时间
         * @param currentTime 当前时间
         */
        void onVideoShiftUpdater(long startTime, long endTime, long currentTime);

        /**
         * 时移模式变化
         */
        void onChangeShiftMode(ShiftPlayerMode mode);
    }
}
