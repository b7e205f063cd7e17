package com.norrirel.videoplayer.api;

/**
 * An {@link IPlayerListener} that ignores every event and handles no error or info, for callers
 * that override only the events they need.
 */
public class SimplePlayerListener implements IPlayerListener {

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }

    @Override
    public void onRenderingStarted(IMediaPlayer mp) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onStateChanged(IMediaPlayer mp, int newState, int oldState) {
    }
}
