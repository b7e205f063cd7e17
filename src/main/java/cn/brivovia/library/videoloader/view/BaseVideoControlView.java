/*
 * Base overlay for video controls: a FrameLayout that listens to one player at a time, shows and
 * hides itself with an auto-hide timer, and passes play/pause, mute and back actions to an
 * optional PlayerActionListener. Subclasses build their views in init(), which every constructor
 * calls. show and hide keep mShowing in step with the view's visibility and tell the listener
 * about each change. The player callbacks are empty hooks for subclasses to override.
 */
package cn.brivovia.library.videoloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.r2.diablo.arch.component.uniformplayer.view.AcgVideoPlayer;

import player.listener.PlayerActionListener;

public abstract class BaseVideoControlView extends FrameLayout implements VideoControlView, View.OnClickListener {

    /**
     * Auto-hide delay in milliseconds that show() passes to show(int).
     */
    private static final int DEFAULT_TIMEOUT = 4000;

    public PlayerActionListener mEventListener;

    public AcgVideoPlayer mPlayer;

    public ImageView mBtnPlay;

    public ImageView mBtnMute;

    public ImageView mBtnBack;

    public boolean mShowing;

    /**
     * Posted on this view's message queue by show(int). It is removed before each new post, so
     * show(int) leaves at most one hide pending.
     */
    private final Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };


    public BaseVideoControlView(Context context) {
        super(context);
        init();
    }

    public BaseVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs inside the superclass constructor, so a subclass's own field initializers have not run
     * yet when this is called.
     */
    public abstract void init();

    @Override
    public void onClick(View view) {}

    @Override
    public void setEventListener(PlayerActionListener listener) {
        mEventListener = listener;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setVideoPlayer(AcgVideoPlayer player) {
        // Detaches from the previous player so it stops sending events here. The new player must
        // not be null, because addVideoEventListener is called on it.
        if (mPlayer != null) {
            mPlayer.removeVideoEventListener(this);
        }
        player.addVideoEventListener(this);
        mPlayer = player;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void onVideoLoadingStart(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoLoadingEnd(AcgVideoPlayer player) {

    }

    public void doPauseResume() {
        if (mEventListener != null) {
            mEventListener.onControllerPlayPauseClicked();
        }
    }

    public void toggleVoice(boolean isMute) {
        if (mEventListener != null) {
            mEventListener.onVoiceToggled(isMute);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {

    }

    public void handleBack() {
        if (mEventListener != null) {
            mEventListener.onControllerBackClicked();
        }
    }

    /**
     * The timeout is in milliseconds, and a value of zero or less keeps the controls up until
     * hide(). The listener hears only the change from hidden to shown, and later calls just
     * restart the timer; for example, show(4000) and then show(4000) three seconds later hides the
     * controls at seven seconds.
     */
    public void show(int timeout) {
        removeCallbacks(mHideRunnable);
        if (!mShowing) {
            setVisibility(View.VISIBLE);
            mShowing = true;
            if (mEventListener != null) {
                mEventListener.onControllerShown(true);
            }
        }

        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public void onVideoStart(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoRealStart(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoBufferingUpdate(AcgVideoPlayer player, int percent) {

    }

    @Override
    public void onVideoCompletion(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoError(AcgVideoPlayer player, String what, String extra) {

    }

    @Override
    public void onVideoPrepared(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoPause(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoSeek(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoPositionUpdate(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoStateChanged(AcgVideoPlayer player, int newState) {

    }

    @Override
    public long getSeekProgress() {
        return 0;
    }

    @Override
    public void onVideoVoiceMuteChanged(AcgVideoPlayer player, boolean isMuted) {

    }

    @Override
    public void onVideoSeekComplete(AcgVideoPlayer player) {

    }

    /**
     * Notifies the listener on every call, even when the view is already hidden.
     */
    @Override
    public void hide() {
        setVisibility(View.GONE);
        mShowing = false;
        if (mEventListener != null) {
            mEventListener.onControllerShown(false);
        }
    }

    @Override
    public void onDestroy() {
        // Stops receiving player events but keeps the mPlayer reference.
        if (mPlayer != null) {
            mPlayer.removeVideoEventListener(this);
        }
    }

    @Override
    public void showScaleBtn(boolean isScale) {

    }
}
