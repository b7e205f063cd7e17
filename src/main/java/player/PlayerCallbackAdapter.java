package player;

import android.view.View;

import com.norrirel.videoplayer.api.IMediaPlayer;

/**
 * A {@link PlayerCallback} that ignores every event and answers no to every question, for owners
 * that handle only a few events.
 */
public class PlayerCallbackAdapter implements PlayerCallback {

    @Override
    public void onPrepared(IMediaPlayer player) {
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer player) {
    }

    @Override
    public void onSeekTo(int msec, boolean fromUser, boolean accurate) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onMediaInfoBufferingStart() {
    }

    @Override
    public void onMediaInfoBufferingEnd() {
    }

    @Override
    public void onException(int what, int extra) {
    }

    @Override
    public void onScreenTypeChanged(int oldType, int newType) {
    }

    @Override
    public void onControllerViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onBackBtnClick(View v) {
    }

    @Override
    public void onBottomViewTouch() {
    }

    @Override
    public void onPlayerPlay() {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPlayerResume() {
    }

    @Override
    public void onPlayerStop() {
    }

    @Override
    public void onPlayerDestroy() {
    }

    @Override
    public void onSetVolumeMute(boolean mute) {
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    @Override
    public boolean showInitStateView() {
        return false;
    }

    @Override
    public boolean isVid() {
        return false;
    }

    @Override
    public boolean isImeShow() {
        return false;
    }
}
