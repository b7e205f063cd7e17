package com.norrirel.videoplayer.api;

/**
 * A controller (controls, stats) attached to one player at a time.
 */
public interface IPlayerController {

    void bindPlayer(IMediaPlayer mediaPlayer);

    void unbindPlayer();

    IMediaPlayer getMediaPlayer();
}
