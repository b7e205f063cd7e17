package com.norrirel.videoplayer.api;

/**
 * All events of an {@link IMediaPlayer}; registered with registerPlayerListener.
 */
public interface IPlayerListener {

    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    /**
     * The first frame is on screen.
     */
    void onRenderingStarted(IMediaPlayer mp);

    boolean onError(IMediaPlayer mp, int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onStateChanged(IMediaPlayer mp, int newState, int oldState);
}
