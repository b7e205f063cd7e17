/*
 * A FrameLayout control bar for AcgVideoPlayer, inflated from ag_video_controller, with
 * play/pause, mute, fullscreen and back buttons, a seek bar and current and total time labels.
 * setVideoPlayer registers the view as the player's event listener. Player callbacks such as
 * onVideoPositionUpdate, onVideoCompletion and the start and pause events then drive setProgress
 * and the icon updates. Button clicks are only forwarded to the PlayerActionListener given through
 * setEventListener, while seek-bar drags call seekTo on the player directly. show(int) and hide()
 * switch visibility, and a posted mHideRunnable hides the bar after a timeout; the live and
 * time-shift methods do nothing here, and getSeekProgress returns 0.
 */
package cn.brivovia.library.videoloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.videoloader.R;

import com.r2.diablo.arch.component.uniformplayer.view.AcgVideoPlayer;
import com.r2.diablo.arch.component.uniformplayer.view.ShiftPlayerMode;

import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.Locale;

import log.Logger2;
import player.listener.PlayerActionListener;

/**
 * 默认播放控制条的实现类
 * <p>
 * 用作默认的播放条！
 */
public class DefaultVideoControlView extends FrameLayout implements View.OnClickListener, VideoControlView {
    /**
     * Milliseconds that show() keeps the bar visible before mHideRunnable hides it; show(0) posts
     * no timer at all.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private AcgVideoPlayer mPlayer;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private ImageView mBtnMute;
    private ImageView mBtnScale;
    private ImageView mBtnCenterPlay;
    private ImageView mBtnBack;

    private SeekBar mProgress;


    /**
     * Shared buffer behind mFormatter; stringForTime clears it before each format call because the
     * Formatter appends to it.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * returns 0 without touching the bar or the labels, so playback updates do not pull the thumb
     * away from the finger.
     */
    private boolean mDragging;
    /**
     * Set by show(int) and cleared by hide(); show(int) uses it to run its refresh only when the
     * bar goes from hidden to shown.
     */
    private boolean mShowing;

    private View mControlView;
    private View mTitleView;

    private PlayerActionListener mEventListener;

    public DefaultVideoControlView(Context context) {
        super(context);
        init();
    }

    public DefaultVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ag_video_controller, this);

        mControlView = view.findViewById(R.id.ag_control_layout);
        mTitleView = view.findViewById(R.id.ag_title_layout);
        mBtnBack = view.findViewById(R.id.ag_btn_back);
        mBtnMute = view.findViewById(R.id.ag_btn_mute);
        mBtnScale = view.findViewById(R.id.ag_btn_fullscreen);
        mBtnCenterPlay = view.findViewById(R.id.ag_btn_center_play);
        mProgress = view.findViewById(R.id.ag_seek_bar);
        mEndTime = view.findViewById(R.id.ag_tv_duration);
        mCurrentTime = view.findViewById(R.id.ag_tv_current_position);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mBtnBack.setOnClickListener(this);
        mBtnScale.setOnClickListener(this);
        mBtnMute.requestFocus();
        mBtnMute.setOnClickListener(this);
        mBtnCenterPlay.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // The bar works on a 0–1000 scale, and both onProgressChanged and setProgress convert
        // positions against this same 1000.
        mProgress.setMax(1000);

    }

    /**
     * Posted by show(int) on this view's handler and removed on every later show call, so only the
     * latest timeout hides the bar.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            if (mPlayer == null) {
                return;
            }
            // show(0) cancels any pending hide and posts none, so the bar stays up for the whole
            // drag.
            show(0);
            mDragging = true;
        }

        // Only user moves seek, and each move seeks at once rather than on release; changes made
        // by setProgress arrive with fromuser false and are ignored. Example: duration 200000 ms
        // and progress 250 give 200000*250/1000 = 50000 ms.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null || !fromuser) {
                return;
            }
            long duration = mPlayer.getDuration();
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo((int) newposition);
            mCurrentTime.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (mPlayer == null) {
                return;
            }
            // mDragging must be cleared before setProgress, which otherwise returns early and
            // leaves the thumb where the drag put it.
            mDragging = false;
            setProgress();
            updatePausePlayIcon();
            // Restarts the DEFAULT_TIMEOUT hide timer that show(0) removed, but only while the bar
            // is still marked as shown.
            if (isShowing()){
                show();
            }
        }
    };

    /**
     * Only forwards the request and does not redraw the icon itself; updateVoiceIcon runs from
     * onVideoVoiceMuteChanged.
     */
    private void toggleVoice(boolean isShowToast) {
        if (mEventListener != null) {
            // Asks for the opposite of the current sound; with no player the icon shows muted.
            mEventListener.onVoiceToggled(mPlayer != null && !mPlayer.isVoiceMute());
        }
    }

    @Override
    public void onClick(View v) {
        // Each button only forwards to mEventListener, so no button does anything when no listener
        // is set.
        if (v == mBtnMute) {
            toggleVoice(true);
        } else if (v == mBtnScale) {
            handleFullScreen();
        } else if (v == mBtnCenterPlay) {
            doPauseResume();
        } else if (v == mBtnBack) {
            handleBack();
        }
    }


    @Override
    public void onDestroy() {
        // Detaches this view so the player stops delivering events to it; with no player set it
        // does nothing.
        if (mPlayer != null) mPlayer.removeVideoEventListener(this);
    }

    @Override
    public void onVideoSeek(AcgVideoPlayer player) {

    }



    @Override
    public void onVideoCompletion(AcgVideoPlayer player) {
        // Passing true uses the duration as the position, so the thumb and the current time show
        // the full length.
        setProgress(true);
        updatePausePlayIcon();
    }

    @Override
    public void onVideoShiftUpdater(long duration, long minPosition, long nowPosition) {

    }

    @Override
    public void onVideoShiftSeekLiveCompletion(long position) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVideoVoiceMuteChanged(AcgVideoPlayer player, boolean isMute) {
        updateVoiceIcon();
    }

    private long setProgress() {
        return setProgress(false);
    }

    /**
     * Returns the position it displayed, or 0 when no player is set or the user is dragging.
     * Example: 30000 ms of 120000 ms sets progress 1000*30000/120000 = 250. A duration of 0 or
     * less leaves the thumb alone but still writes both labels.
     */
    private long setProgress(boolean isFinish) {
        long position = 0;
        if (mPlayer == null || mDragging)
            return 0;

        long duration = mPlayer.getDuration();

        if (isFinish) {
            position = duration;
        } else {
            position = mPlayer.getCurrentPosition();
        }

        if (duration > 0) {
            long pos = 1000L * position / duration;
            mProgress.setProgress((int) pos);
        }
        int percent = mPlayer.getBufferPercentage();
        // The buffer percentage of 0–100 is multiplied by 10 onto the 0–1000 bar, so 45 percent
        // becomes 450.
        mProgress.setSecondaryProgress(percent * 10);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
        return position;
    }

    @Override
    public void onVideoPositionUpdate(AcgVideoPlayer player) {
        setProgress();
    }

    private void updateVoiceIcon() {
        // With no player set, the muted icon is shown.
        if (mPlayer != null && !mPlayer.isVoiceMute()) {
            mBtnMute.setImageResource(R.drawable.cg_video_voice_icon_on);
        } else {
            mBtnMute.setImageResource(R.drawable.cg_video_voice_icon_off);
        }
    }

    // 播放按钮点击的监听器
    private void doPauseResume() {
        // The view does not pause or resume the player itself; the listener decides, and the icon
        // follows from onVideoPause, onVideoStart or onVideoRealStart.
        if (mEventListener != null)
            mEventListener.onControllerPlayPauseClicked();
    }

    private void updatePausePlayIcon() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mBtnCenterPlay.setImageResource(R.drawable.ng_yy_video_stop_icon_l);
        } else {
            mBtnCenterPlay.setImageResource(R.drawable.ng_yy_video_play_icon_l);
        }
    }


    private void handleFullScreen() {
        if (mEventListener != null)
            mEventListener.onControllerFullscreenClicked();
    }


    public void handleBack() {
        if (mEventListener != null)
            mEventListener.onControllerBackClicked();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // The title bar appears only in fullscreen.
        mTitleView.setVisibility(fullscreen ? VISIBLE : GONE);
        mBtnScale.setImageResource(fullscreen ? R.drawable.ng_yy_video_narrow_icon : R.drawable.ng_yy_video_full_icon);

        // 重新设置尺寸
        int textSize = fullscreen ? 15 : 9;
        // Text sizes are given in dip, and icon, bar height, margin and padding sizes go through
        // DensityUtil.dpToPx. The layout params are changed in place on the existing objects.
        int iconSize = DensityUtil.dpToPx(getContext(), fullscreen ? 29 : 17);

        mEndTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        mCurrentTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        mControlView.getLayoutParams().height = DensityUtil.dpToPx(getContext(), fullscreen ? 80 : 40);
        ((MarginLayoutParams) mEndTime.getLayoutParams()).rightMargin = DensityUtil.dpToPx(getContext(), fullscreen ? 24 : 14);
        ((MarginLayoutParams) mCurrentTime.getLayoutParams()).leftMargin = DensityUtil.dpToPx(getContext(), fullscreen ? 23 : 10);

        MarginLayoutParams muteParams = (MarginLayoutParams) mBtnMute.getLayoutParams();
        muteParams.width = iconSize;
        muteParams.height = iconSize;
        muteParams.rightMargin = DensityUtil.dpToPx(getContext(), fullscreen ? 20 : 8);

        MarginLayoutParams scaleParams = (MarginLayoutParams) mBtnScale.getLayoutParams();
        scaleParams.width = iconSize;
        scaleParams.height = iconSize;
        scaleParams.rightMargin = DensityUtil.dpToPx(getContext(), fullscreen ? 23 : 10);

        int p = DensityUtil.dpToPx(getContext(), fullscreen ? 15 : 8);
        mProgress.setPadding(p, 0, p, 0);
        mProgress.setMinimumHeight(DensityUtil.dpToPx(getContext(), fullscreen ? 5 : 2.5f));

        // The track height cap is written by reflection in setProgressMaxHeight to match the
        // minimum height set above, and then the thumb drawable is swapped for the mode.
        setProgressMaxHeight(DensityUtil.dpToPx(getContext(), fullscreen ? 5 : 2.5f));
        mProgress.setThumb(getContext().getResources().getDrawable(fullscreen ? R.drawable.ag_video_seek_dot : R.drawable.ag_video_seek_dot_small));
    }


    private void setProgressMaxHeight(int maxHeight) {

        try {
            // For a plain SeekBar, two superclass steps reach ProgressBar, which declares the
            // private mMaxHeight field that limits the drawn track height. If the lookup or the
            // write fails, the exception is logged and the bar keeps its old cap.
            Class AbsSeekBar = mProgress.getClass().getSuperclass().getSuperclass();
            Field field = AbsSeekBar.getDeclaredField("mMaxHeight");
            field.setAccessible(true);
            field.set(mProgress, maxHeight);
        } catch (Exception e) {
            Logger2.logError(e);
        }


    }


    /**
     * Hours appear only when nonzero. Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5
     * s, so "1:02:05"; 125000 ms gives "02:05". Milliseconds below a whole second are dropped.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so the builder is emptied first; toString
        // returns a new String that later calls do not change.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onVideoLoadingStart(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoLoadingEnd(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoBufferingUpdate(AcgVideoPlayer player, int percent) {

    }

    @Override
    public void onVideoError(AcgVideoPlayer player, String coreMsg, String extraInfo) {

    }

    @Override
    public void onVideoPause(AcgVideoPlayer player) {
        // The icon is set straight from the event, not by asking the player as updatePausePlayIcon
        // does.
        mBtnCenterPlay.setImageResource(R.drawable.ng_yy_video_play_icon_l);
    }

    @Override
    public void onVideoPrepared(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoRealStart(AcgVideoPlayer player) {
        mBtnCenterPlay.setImageResource(R.drawable.ng_yy_video_stop_icon_l);
    }

    @Override
    public void onVideoSeekComplete(AcgVideoPlayer player) {

    }

    @Override
    public void onVideoStart(AcgVideoPlayer player) {
        mBtnCenterPlay.setImageResource(R.drawable.ng_yy_video_stop_icon_l);
    }

    @Override
    public void onVideoStateChanged(AcgVideoPlayer player, int state) {

    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        mShowing = false;
        // Reports false to the listener's setPlaying, the counterpart of the true that show(int)
        // reports when the bar appears.
        if (mEventListener != null)
            mEventListener.setPlaying(false);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 设置播放器实例
     */
    @Override
    public void setVideoPlayer(AcgVideoPlayer player) {

        // Unregisters from any earlier player first so its events no longer reach this view. The
        // new player must be non-null, since it is dereferenced before being stored.
        if (mPlayer != null)
            mPlayer.removeVideoEventListener(this);
        player.addVideoEventListener(this);
        mPlayer = player;
        // Icons are refreshed at once from the new player's state rather than waiting for its next
        // event.
        updatePausePlayIcon();
        updateVoiceIcon();

    }

    @Override
    public void setEventListener(PlayerActionListener listener) {
        mEventListener = listener;
    }

    public void show(int timeout) {
        // Removing the pending hide first makes each call restart the timer instead of stacking a
        // second one.
        removeCallbacks(mHideRunnable);
        // Icon, visibility, progress and listener updates happen only on the change from hidden; a
        // repeat call only resets the timer.
        if (!mShowing) {
            updatePausePlayIcon();
            setVisibility(VISIBLE);
            setProgress();
            mShowing = true;
            if (mEventListener != null)
                mEventListener.setPlaying(true);
        }
        // A timeout of 0 or less leaves the bar shown until hide() is called.
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public void setLiveTime(long currentTime) {

    }

    @Override
    public void setPlayProgress(long progress) {

    }

    @Override
    public void setPlayProgress(long start, boolean live) {

    }

    @Override
    public long getSeekProgress() {
        return 0;
    }

    @Override
    public void setLiveStartTime(long liveStartTime) {

    }

    @Override
    public void setPlayerIconStatus(boolean isPlayer) {

    }

    @Override
    public void hideLiveProgramme() {

    }

    @Override
    public void seekLiveCompletion() {

    }

    @Override
    public void setSupportShiftPlayer(boolean isSupport) {

    }

    @Override
    public void updateRange(long startRange, long endRange) {

    }

    @Override
    public void setOnSeekBarChangeListener(LiveSeekListener listener) {

    }

    @Override
    public void onChangeShiftMode(ShiftPlayerMode mode) {

    }

    @Override
    public void onFullScreenChange(boolean full) {

    }

    @Override
    public void showScaleBtn(boolean show) {

    }
}
