/*
 * Abstract base for player controllers: bindPlayer stores a media player and registers this object
 * as its listener, and unbindPlayer removes that registration. Every listener callback is empty or
 * returns false, so subclasses override only the events they need.
 */
package app.video;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.IPlayerController;
import com.norrirel.videoplayer.api.IPlayerListener;

public abstract class BasePlayerController implements IPlayerController, IPlayerListener {

    /**
     * Null until bindPlayer; bindPlayer dereferences its argument, so a null player throws.
     */
    public IMediaPlayer mMediaPlayer;

    @Override
    public void bindPlayer(IMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.registerPlayerListener(this);
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return this.mMediaPlayer;
    }

    @Override
    public void unbindPlayer() {
        // The field is left set after unbinding, so getMediaPlayer still returns the old player.
        if (mMediaPlayer != null) {
            mMediaPlayer.unregisterPlayerListener(this);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    @Override
    public void onRenderingStarted(IMediaPlayer mp) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        return false;
    }

    @Override
    public void onStateChanged(IMediaPlayer mp, int newState, int oldState) {
    }
}
