package player;

import com.norrirel.videoplayer.api.IMediaPlayer;

/**
 * What the player view reports to the player core that controls it, and the core's play state it
 * asks for.
 */
public interface ControlViewListener {

    void onPrepared(IMediaPlayer player);

    void onCompletion(IMediaPlayer player);

    boolean onError(IMediaPlayer player, int what, int extra);

    void onBufferingUpdate(int percent);

    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void onSeekComplete(IMediaPlayer player);

    void onSeekTo(int msec, boolean playing, boolean justSeek);

    void surfaceChanged();

    /**
     * The core's play state; 0, 1 and 6 are the states without a playable media.
     */
    int getCurrState();
}
