/*
 * A VideoControlView that shows nothing and reacts to nothing. Every constructor hides the frame
 * with GONE. Every setter and player callback has an empty body. The query methods return fixed
 * values: the view itself, false for isShowing, and 0 for the seek progress. A player that needs a
 * control view can therefore run with no visible controls and no event handling.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.library.videoloader.view.VideoControlView;

import com.r2.diablo.arch.component.uniformplayer.view.AcgVideoPlayer;
import com.r2.diablo.arch.component.uniformplayer.view.ShiftPlayerMode;

import player.listener.PlayerActionListener;

/**
 * 默认的直播控制器
 * 空实现
 */
public class EmptyLiveControlView extends FrameLayout implements VideoControlView {

    /**
     * GONE means the frame takes no layout space. No other method changes the visibility, so it
     * stays hidden for the whole life of the view.
     */
    public EmptyLiveControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
    }

    public EmptyLiveControlView(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public EmptyLiveControlView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    /**
     * Live times are discarded, and nothing about the stream is kept.
     */
    @Override
    public void setLiveTime(long l) {

    }

    @Override
    public void setLiveStartTime(long l) {

    }

    /**
     * Returns itself so the player can attach it. Because the view is GONE, attaching it adds
     * nothing on screen.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoPlayer(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void setFullscreen(boolean b) {

    }

    @Override
    public void setSupportShiftPlayer(boolean b) {

    }

    /**
     * Visibility does not change here, so the controls stay hidden even after show is called.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * Always false, which matches show and hide doing nothing.
     */
    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onChangeShiftMode(ShiftPlayerMode shiftPlayerMode) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFullScreenChange(boolean b) {

    }

    /**
     * All playback callbacks below ignore the player and their values. Buffering, errors, seeks
     * and state changes draw no response.
     */
    @Override
    public void onVideoBufferingUpdate(AcgVideoPlayer acgVideoPlayer, int i) {

    }

    @Override
    public void onVideoCompletion(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoError(AcgVideoPlayer acgVideoPlayer, String s, String s1) {

    }

    @Override
    public void onVideoLoadingEnd(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoLoadingStart(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoPause(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoPositionUpdate(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoPrepared(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoRealStart(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoSeek(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoSeekComplete(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoShiftSeekLiveCompletion(long l) {

    }

    @Override
    public void onVideoShiftUpdater(long l, long l1, long l2) {

    }

    @Override
    public void onVideoStart(AcgVideoPlayer acgVideoPlayer) {

    }

    @Override
    public void onVideoStateChanged(AcgVideoPlayer acgVideoPlayer, int i) {

    }

    @Override
    public void onVideoVoiceMuteChanged(AcgVideoPlayer acgVideoPlayer, boolean b) {

    }

    @Override
    public void hideLiveProgramme() {

    }

    /**
     * The listener is not stored, so no user action is ever passed back to the player.
     */
    @Override
    public void setEventListener(PlayerActionListener listener) {

    }

    @Override
    public void showScaleBtn(boolean b) {

    }

    @Override
    public void setPlayProgress(long l) {

    }

    @Override
    public void setPlayProgress(long l, boolean b) {

    }

    @Override
    public void setOnSeekBarChangeListener(VideoControlView.LiveSeekListener listener) {

    }

    /**
     * Always 0, even after setPlayProgress, because progress is never kept.
     */
    @Override
    public long getSeekProgress() {
        return 0;
    }

    @Override
    public void seekLiveCompletion() {

    }

    /**
     * The range is discarded, so there is no seek bar to bound.
     */
    @Override
    public void updateRange(long startTime, long endTime) {

    }

    @Override
    public void setPlayerIconStatus(boolean playerIsClosed) {

    }

}
