package player;

import android.view.View;

import com.norrirel.videoplayer.api.IMediaPlayer;

/**
 * Events of the media player core and the questions it asks its owner (a page or a list item).
 */
public interface PlayerCallback {

    void onPrepared(IMediaPlayer player);

    void onCompletion(IMediaPlayer player);

    boolean onError(IMediaPlayer player, int what, int extra);

    void onSeekComplete(IMediaPlayer player);

    void onSeekTo(int msec, boolean fromUser, boolean accurate);

    void onBufferingUpdate(int percent);

    void onMediaInfoBufferingStart();

    void onMediaInfoBufferingEnd();

    void onException(int what, int extra);

    void onScreenTypeChanged(int oldType, int newType);

    void onControllerViewVisibilityChanged(int visibility);

    void onBackBtnClick(View v);

    void onBottomViewTouch();

    void onPlayerPlay();

    void onPlayerPause();

    void onPlayerResume();

    void onPlayerStop();

    void onPlayerDestroy();

    void onSetVolumeMute(boolean mute);

    void surfaceChanged();

    boolean showTitle();

    boolean showInitStateView();

    /**
     * Whether the source is a video id rather than a url.
     */
    boolean isVid();

    boolean isImeShow();
}
