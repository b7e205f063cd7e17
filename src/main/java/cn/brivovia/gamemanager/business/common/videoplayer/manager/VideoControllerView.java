/*
 * Drives a full-screen video control overlay: it inflates one layout, forwards button clicks to a
 * PlayerControl, and turns drags on the bottom view into brightness, volume or seek changes. A
 * ControllerHandler that holds the view only weakly queues the show/hide work, the once-per-second
 * progress refreshes and the loading-indicator changes, so most visibility changes arrive as
 * messages rather than direct calls. The touch listener, the seek bar listener and the handler all
 * read and write the same fields: the showing and tracking flags, the three gesture-mode flags,
 * the touch anchor and per-mille values for volume, brightness and seek. The constructor runs
 * createView, which builds the handler and every view that later methods touch, and most progress
 * and seek work needs a player supplied through setPlayerControl. Many small static helpers just
 * read, write or forward to private members.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.library.util.NavigationBarUtils;
import cn.brivovia.library.util.ScreenUtils;
import app.activity.FrameworkManager;
import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Extends BaseControllerView, from which it takes the context field and the createView, onDestroy,
 * setEnabled and registerBatteryReceiver calls used below; it is also the click listener for every
 * button it wires up.
 */
public class VideoControllerView extends BaseControllerView implements View.OnClickListener {
    private static final String TAG = VideoControllerView.class.getSimpleName();
    private View rootView;
    /**
     * Set by setPlayerControl; many methods return early or skip work while it is null, but
     * helpers such as getCurrentPosition, getTotalDuration and getPlaybackProgress call it
     * directly and assume it is already set.
     */
    private PlayerControl player;
    /**
     * Kept so showCompletionView can put the title in its header after setTitle has run.
     */
    private String title;

    private ImageView moreButton;
    private ImageView playButton;
    private ImageView downloadButton;
    private TextView playWord;
    private View downloadWord;
    private View backButton;
    private ImageView scaleButton;
    private ImageView muteButton;
    private SeekBar seekBar;
    private TextView titleView;
    private TextView durationView;
    private TextView positionView;

    private TextView tipText;
    /**
     * Its background is set while a drag gesture is in progress and cleared to no resource on
     * ACTION_UP.
     */
    public View tipLayout;

    /**
     * 屏幕锁定
     */
    public boolean screenLocked = false;

    /**
     * timeBuilder is the buffer that timeFormatter writes into; formatMillis empties it before
     * each format because Formatter appends.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    private View controlLayout;
    private View titleLayout;
    private View loadingLayout;
    private TextView percentView;
    private ProgressBar bottomProgress;
    public ProgressBar speedProgress;
    private FrameLayout bottomView;
    /**
     * Created in createView before the layout is inflated, so message-based methods work even if
     * inflation fails.
     */
    private ControllerHandler handler;
    /**
     * True while a show or hide animation of the control row runs; toggleControls ignores taps
     * during that time.
     */
    private boolean animating = false;

    /**
     * 当前是否显示控制view
     */
    private boolean showing;

    /**
     * These three flags pick the drag mode. At most one becomes true per gesture, because a mode
     * is chosen only while all three are false, and ACTION_UP clears all of them.
     */
    private boolean brightnessAdjusting;
    private boolean volumeAdjusting;
    private boolean seekAdjusting;

    /**
     * 默认音量比例
     */
    private static final float DEFAULT_VOLUME_RATIO = 1.0f;

    /**
     * 默认亮度比例
     */
    private static final float DEFAULT_BRIGHTNESS_RATIO = 1.0f;

    /**
     * Message codes handled by ControllerHandler; both these and the handler's own constants go
     * through one switch, so their values (1–5 here, and 6, 7, 9, 261–263, 513 there) must stay
     * distinct.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_HIDE_LOADING = 4;
    private static final int MSG_HIDE = 5;
    /**
     * Volume during a drag on a 0–1000 scale, where 1000 is maxVolume; clamped to that range in
     * onTouch.
     */
    private float volumeValue;
    /**
     * Seek target during a horizontal drag as thousandths of the duration, clamped to 0–1000.
     */
    private float seekFraction;
    /**
     * Brightness during a drag on a 0–1000 scale, where 1000 is level 255.
     */
    private float brightnessValue;
    /**
     * Duration in ms captured when a seek drag starts, so the seek preview uses the same value for
     * the whole gesture.
     */
    private float duration;
    /**
     * Zero until the first vertical drag fills it; the brightness and volume branches divide by
     * it, but they only run once that branch has set it.
     */
    private int screenHeight;
    /**
     * The anchor for the current drag; onTouch moves it after each applied step and at range
     * limits, so the next offset is measured from there.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;
    /**
     * Minimum drag in pixels on either axis before a gesture mode is chosen, read from a dimension
     * resource in the constructor.
     */
    private int touchSeekDistance;
    /**
     * Filled lazily on the first drag that picks a mode; needed for the left/right split and the
     * seek offset.
     */
    private int screenWidth;
    /**
     * Last previewed seek position in ms, written by displaySeekTime and applied on release by
     * seekToSeekPosition.
     */
    private long position;

    /**
     * Read once by initSoundView during createView; after that the cached volume changes only
     * through setVolume.
     */
    private AudioManager audioManager = null;
    private int maxVolume = 0;
    private int volume = 0;
    /**
     * Last level (0–255) passed to adjustBrightness; the brightness drag compares new levels
     * against it.
     */
    private int brightness;
    private boolean isFullScreen = false;

    // 是否正在拖动SeekBar
    private boolean seekBarTracking;

    /**
     * Reads the seek threshold before createView runs; createView then inflates the layout and
     * initialises all views and the handler.
     */
    public VideoControllerView(Context context, boolean isFullScreen) {
        this.context = context;
        touchSeekDistance = context.getResources().getDimensionPixelSize(R.dimen.player_touch_seek_distance);
        this.isFullScreen = isFullScreen;
        createView();
    }

    /**
     * 初始化播放器控制面板
     */
    private void initControllerView(View v) {
        Logger2.e(TAG + " initControllerView");
        titleLayout = v.findViewById(R.id.title_part);
        controlLayout = v.findViewById(R.id.control_layout);
        loadingLayout = v.findViewById(R.id.loading_layout);

        backButton = v.findViewById(R.id.back_btn);
        moreButton = v.findViewById(R.id.more);

        // Takes the navigation bar height from the current activity and applies it as right margin
        // on the more button and right padding on the control row, so neither is drawn under the
        // bar.
        int navHeight = NavigationBarUtils.getSafeNavigationBarHeight(FrameworkManager.getInstance().getEnvironment().getCurrentActivity());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) moreButton.getLayoutParams();
        layoutParams.setMargins(0, 0, navHeight, 0);
        controlLayout.setPadding(0, 0, navHeight, 0);

        muteButton = v.findViewById(R.id.btn_mute);
        // Starts with the mute icon; setVolumeMute swaps it later.
        muteButton.setImageResource(R.drawable.ic_ng_video_mute);
        scaleButton = v.findViewById(R.id.scale_button);
        scaleButton.setImageResource(R.drawable.ic_ng_video_smallscreen_icon);

        muteButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The seek bar works in thousandths: max 1000, and refreshProgress sets 1000 × position /
        // duration, so 30,000 ms of 120,000 gives 250.
        seekBar = v.findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            seekBar.setMax(1000);
        }

        durationView = v.findViewById(R.id.dur);
        positionView = v.findViewById(R.id.curr_pos);

        titleView = v.findViewById(R.id.title);

        timeBuilder = new StringBuilder();
        // Uses the default locale for the digits in the time labels.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        // 底部的进度条，用来显示进度
        bottomProgress = v.findViewById(R.id.bottom_pb);
        // Same per-mille scale as the seek bar; its secondary progress is the buffer percent × 10.
        bottomProgress.setMax(1000);

        // 百分比
        percentView = v.findViewById(R.id.percent);
        percentView.setVisibility(View.GONE);

        tipLayout = v.findViewById(R.id.controller_tis_layout);

        // 屏幕中间的文本提示
        tipText = rootView.findViewById(R.id.controller_tis);
        tipText.setVisibility(View.GONE);

        // 中间的进度条，用来显示播放进度
        speedProgress = v.findViewById(R.id.speed_bar);
        // Shown only during a horizontal seek drag; displaySeekTime drives it with the same
        // per-mille value as the seek bar.
        speedProgress.setMax(1000);
        speedProgress.setVisibility(View.GONE);

        // Everything starts hidden, so the first setVisibility(VISIBLE) sees the title as not
        // shown and plays the enter animation.
        titleLayout.setVisibility(View.GONE);
        setControlsVisibility(View.GONE);
    }

    /**
     * Caches the music stream's maximum and current volume once; the volume drag scales between 0
     * and maxVolume using these values.
     */
    private void initSoundView() {
        Log.i(TAG, "initSoundView");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    private int readScreenBrightness() {
        // Scales the window's screenBrightness ratio, normally 0..1, to the 0–255 level used by
        // adjustBrightness. With no window override (a negative ratio) the system level is used.
        float ratio = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow().getAttributes().screenBrightness;
        if (ratio < 0) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }
        // The cast truncates, e.g. a ratio of 0.5 gives 127.5 and becomes 127.
        return (int) (ratio * 255);
    }

    /**
     * 显示控制组件
     */
    @Override
    public void show() {
        // Shows the controls with a 3-second auto-hide.
        Logger2.e(TAG + " show");
        setSeekProgress(3000);
    }

    /**
     * 显示控制栏，并在timeout毫秒后自动隐藏（播放完成时不隐藏）
     *
     * @param timeout
     */
    @Override
    public void setSeekProgress(int timeout) {
        // Progress is refreshed here only when hidden; while showing, the MSG_SHOW loop keeps it
        // current.
        if (!showing) {
            refreshProgress();
        }
        updatePlayButton();
        showing = true;
        // Sent even with no player, so the controls still become visible; only the fade scheduling
        // below needs the player.
        handler.sendEmptyMessage(MSG_SHOW);
        if (player == null) {
            return;
        }
        int state = player.getCurrState();
        // In state 4, the value isPlaybackCompleted tests, any pending fade is removed and the
        // controls stay up. Otherwise a timeout of 0 neither schedules nor cancels a fade, and any
        // other value replaces the pending fade-out with one at that delay.
        if (state != 4) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT);
            if (timeout != 0) {
                handler.removeMessages(MSG_FADE_OUT);
                handler.sendMessageDelayed(msg, timeout);
            }
        } else {
            handler.removeMessages(MSG_FADE_OUT);
        }
    }

    /**
     * 隐藏
     */
    public void hideController() {
        Logger2.e(TAG + " hide");
        // Removing MSG_SHOW stops the once-per-second refresh loop before setVisibility(GONE)
        // starts the exit animation.
        if (showing) {
            handler.removeMessages(MSG_SHOW);
            setVisibility(View.GONE);
            showing = false;
        }
        // Runs even when the controls were already hidden, so the play button and its label are
        // set on every call: visible only on completion, otherwise gone.
        if (!screenLocked) {
            if (!showing) {
                if (playButton != null) {
                    playButton.setVisibility(isPlaybackCompleted() ? View.VISIBLE : View.GONE);
                    playWord.setVisibility(isPlaybackCompleted() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * 更新播放按钮
     */
    public void updatePlayButton() {
        // State 3 shows the pause icon and text; any other state, or no player, shows the play
        // icon and text.
        if (player != null && player.getCurrState() == 3) {
            playButton.setImageResource(R.drawable.ic_ng_video_stay);
            playWord.setText(R.string.pause);
        } else {
            playButton.setImageResource(R.drawable.ic_ng_video_play);
            playWord.setText(R.string.word_play);
        }

    }

    /**
     * 是否播放完成
     *
     * @return
     */
    private boolean isPlaybackCompleted() {
        return player != null && player.getCurrState() == 4;
    }

    /**
     * 获取时间的格式
     *
     * @param timeMs
     * @return
     */
    private String formatMillis(int timeMs) {
        // Splits the time into parts, e.g. 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s,
        // giving "1:02:05"; 65,000 ms has no hours and gives "01:05".
        int seconds = timeMs / 1000;
        int totalSeconds = seconds;
        seconds = seconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The formatter appends to timeBuilder, so it must be emptied first or the previous label
        // would remain in front.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 刷新控制面板
     */
    private int refreshProgress() {
        // Returns 0 without touching the views when there is no player or the user is dragging the
        // seek bar, so the refresh does not move the thumb under the finger. Otherwise it returns
        // the position used by MSG_SHOW to time the next tick.
        int position = 0;
        if (player == null || seekBarTracking) {
            return position;
        }

        position = (int) getCurrentPosition();

        int duration = (int) getTotalDuration();
        if (seekBar != null) {
            // With an unknown duration (0 or less) the primary progress keeps its last value, but
            // the buffer bar and both time labels are still updated.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = 0;
            // Player type 2 reports buffering through getCachedPercentage; other types use
            // getBufferPercentage, where 99 is shown as 100 so the bar fills. Multiplying by 10
            // maps 0–100 onto the 0–1000 bar.
            if (player.getPlayerType() == 2) {
                percent = player.getCachedPercentage();
            } else {
                percent = player.getBufferPercentage();
                percent = percent == 99 ? 100 : percent;
            }
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (durationView != null) {
            durationView.setText(formatMillis(duration));
        }
        if (positionView != null) {
            positionView.setText(formatMillis(position));
        }

        return position;
    }

    /**
     * 刷新底部进度条
     *
     * @return
     */
    private int refreshBottomProgress() {
        // Same per-mille maths as refreshProgress but for the thin bottom bar; it reads the player
        // directly and does not skip while the seek bar is being dragged.
        if (player == null) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (bottomProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                bottomProgress.setProgress((int) pos);
            }
            int percent = 0;
            if (player.getPlayerType() == 2) {
                percent = player.getCachedPercentage();
            } else {
                percent = player.getBufferPercentage();
                percent = percent == 99 ? 100 : percent;
            }
            bottomProgress.setSecondaryProgress(percent * 10);
        }
        return position;
    }

    /**
     * Cancels the MSG_PROGRESS loop and hides the thin bar; INVISIBLE keeps its layout space, so
     * the views around it do not move.
     */
    private void hideBottomProgress() {
        if (handler != null) {
            handler.removeMessages(ControllerHandler.MSG_PROGRESS);
        }
        if (bottomProgress != null) {
            bottomProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 动态显示进度
     */
    private void postProgressUpdate() {
        // Starts the bottom-bar loop; handleMessage keeps it going only while the controls are
        // hidden and the player is playing.
        if (handler != null) {
            handler.sendEmptyMessage(ControllerHandler.MSG_PROGRESS);
        }
    }

    /**
     * Holds the controller through a WeakReference, so the queue does not keep it alive; messages
     * that arrive after it has been collected are dropped.
     */
    public static class ControllerHandler extends Handler {
        private static final int MSG_PROGRESS = 261;// 主要显示底部进度
        public static final int SHOW_TIME = 7;
        public static final int SHOW_PERCENT = 262;
        public static final int HIDE_PERCENT = 263;
        public static final int LOCK_HINT_HIDE = 6;
        public static final int BOTTOM_VIEW_TOUCH = 9;

        public static final int HIDE_DANMAKU_TIPS = 513;

        private WeakReference<VideoControllerView> mReference;

        public ControllerHandler(VideoControllerView controllerView) {
            mReference = new WeakReference<>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView videoControllerView = mReference.get();
            if (videoControllerView == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                // Refreshes, shows the controls, then schedules the next MSG_SHOW at the next
                // whole second of playback, but only while showing, not dragging the seek bar, and
                // playing.
                case MSG_SHOW:
                    pos = updateProgressDisplay(videoControllerView);
                    videoControllerView.setVisibility(View.VISIBLE);
                    if (!isSeekBarTracking(videoControllerView) && isShowing(videoControllerView)) {
                        if (getPlayer(videoControllerView) != null) {
                            if (getPlayer(videoControllerView).isPlaying()) {
                                msg = obtainMessage(MSG_SHOW);
                                // Aligns ticks to playback seconds, e.g. at 12,345 ms the delay is
                                // 1000 − 345 = 655 ms, so the next refresh lands at 13,000 ms.
                                sendMessageDelayed(msg, 1000 - pos % 1000);
                            }
                        }
                    }
                    videoControllerView.setEnabled(true);
                    break;
                // Reached through the delayed message scheduled by setSeekProgress or
                // playingState.
                case MSG_FADE_OUT:
                    Logger2.e(TAG + " FADE_OUT");
                    videoControllerView.hideController();
                    break;
                // Hides the centre tip text and the seek preview bar together.
                case LOCK_HINT_HIDE:
                    getTipView(videoControllerView).setVisibility(View.GONE);
                    videoControllerView.speedProgress.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_LOADING:
                    getLoadingLayout(videoControllerView).setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_LOADING:
                    getLoadingLayout(videoControllerView).setVisibility(View.INVISIBLE);
                    break;
                case MSG_HIDE:
                    videoControllerView.hideController();
                    break;
                case BOTTOM_VIEW_TOUCH:
                    if (getPlayer(videoControllerView) != null) {
                        getPlayer(videoControllerView).onBottomViewTouch();
                    }
                    break;
                // Runs only while the controls are hidden; when showing becomes true the loop
                // stops rescheduling and the MSG_SHOW loop takes over. The delay uses the same
                // whole-second alignment as MSG_SHOW.
                case MSG_PROGRESS:
                    if (getBottomProgress(videoControllerView) != null) {
                        getBottomProgress(videoControllerView).setVisibility(View.VISIBLE);
                    }
                    int refreshBottomPos = updateBottomProgress(videoControllerView);
                    if (!isShowing(videoControllerView) && videoControllerView.player != null) {
                        if (videoControllerView.player.isPlaying()) {
                            msg = obtainMessage(MSG_PROGRESS);
                            sendMessageDelayed(msg, 1000 - refreshBottomPos % 1000);
                        }
                    }
                    break;
                // These two come from onMediaInfoBufferingStart and onMediaInfoBufferingEnd and
                // toggle the percent label and loading layout.
                case SHOW_PERCENT:
                    updateBufferingPercent(videoControllerView);
                    break;
                case HIDE_PERCENT:
                    hidePercentView(videoControllerView);
                    break;
            }
        }
    }

    /**
     * Gesture state machine for the bottom view. ACTION_DOWN sets the anchor and posts
     * BOTTOM_VIEW_TOUCH. ACTION_MOVE applies the active mode, or picks one once the drag passes
     * the threshold. ACTION_UP either toggles the controls after a tap or applies a pending seek,
     * and clears the mode. Returning true consumes every event, so the view keeps receiving the
     * whole gesture.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                touchDownY = event.getY();

                sendBottomViewTouchEvent(VideoControllerView.this);
            }
            // While the screen is locked, moves are ignored completely; down and up are still
            // handled, so a tap still toggles the controls.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !screenLocked) {
                float x = event.getX();
                float y = event.getY();
                float diffX = x - touchDownX;
                float diffY = y - touchDownY;
                float absDiffX = Math.abs(diffX);
                float absDiffY = Math.abs(diffY);

                if (isBrightnessAdjusting(VideoControllerView.this)) {// 调整亮度
                    // The offset is thousandths of the screen height, e.g. a 240 px drag on a 2400
                    // px screen gives 100, one tenth of the full range; dragging down lowers
                    // brightness, dragging up raises it.
                    float offset = 1000 * absDiffY / getScreenHeight(VideoControllerView.this);
                    if (diffY > 0) {
                        decreaseBrightnessValue(VideoControllerView.this, offset);
                    } else {
                        increaseBrightnessValue(VideoControllerView.this, offset);
                    }

                    // 当前亮度级别(0-255)
                    int brightnessLevel = (int) (255 * getBrightnessValue(VideoControllerView.this) / 1000);
                    // Outside the valid range the anchor is moved to the finger, so dragging
                    // further past the limit does not build up an offset.
                    if (brightnessLevel < 0 || brightnessLevel > 255) {
                        setTouchDownY(VideoControllerView.this, y);
                    }
                    if (getBrightnessValue(VideoControllerView.this) < 0f) {
                        setBrightnessValue(VideoControllerView.this, 0f);
                        brightnessLevel = 0;
                    }
                    if (getBrightnessValue(VideoControllerView.this) > 1000f) {
                        setBrightnessValue(VideoControllerView.this, 1000f);
                        brightnessLevel = 255;
                    }
                    // Skips applying a level that moved against the drag direction compared with
                    // the last applied level; an equal level is still applied, and that also moves
                    // the anchor.
                    adjustBrightnessAndNotify:
                    {
                        if (diffY > 0) {
                            // 向下滑动
                            if (brightnessLevel > getBrightnessLevel(VideoControllerView.this)) {
                                break adjustBrightnessAndNotify;
                            }
                        } else {
                            // 向上滑动
                            if (brightnessLevel < getBrightnessLevel(VideoControllerView.this)) {
                                break adjustBrightnessAndNotify;
                            }
                        }

                        setTouchDownY(VideoControllerView.this, y);
                        // The shown percent is the 0–1000 value divided by 10, e.g. 500 shows 50.
                        adjustBrightness(brightnessLevel, (int) (getBrightnessValue(VideoControllerView.this) / 10));
                    }
                }

                if (isVolumeAdjusting(VideoControllerView.this)) {// 调整音量
                    // DEFAULT_VOLUME_RATIO is 1.0, so the scale matches brightness: thousandths of
                    // the screen height.
                    float offset = DEFAULT_VOLUME_RATIO * absDiffY * 1000 / getScreenHeight(VideoControllerView.this);
                    if (diffY > 0) {
                        decreaseVolumeValue(VideoControllerView.this, offset);
                    } else {
                        increaseVolumeValue(VideoControllerView.this, offset);
                    }
                    // E.g. with maxVolume 15, a value of 600 gives level 9.
                    int volumeLevel = (int) (getVolumeValue(VideoControllerView.this) * maxVolume / 1000);
                    if (volumeLevel < 0 || volumeLevel > maxVolume) {
                        setTouchDownY(VideoControllerView.this, y);
                    }
                    if (getVolumeValue(VideoControllerView.this) < 0f) {
                        setVolumeValue(VideoControllerView.this, 0f);
                        volumeLevel = 0;
                    }
                    if (getVolumeValue(VideoControllerView.this) > 1000f) {
                        volumeLevel = maxVolume;
                        setVolumeValue(VideoControllerView.this, 1000f);
                    }
                    // Same direction check as for brightness, comparing against the cached volume
                    // that setVolume last stored.
                    adjustVolumeAndNotify:
                    {
                        if (diffY > 0) {
                            // 向下滑动
                            if (volumeLevel > getCurrentVolume(VideoControllerView.this)) {
                                break adjustVolumeAndNotify;
                            }
                        } else {
                            // 向上滑动
                            if (volumeLevel < getCurrentVolume(VideoControllerView.this)) {
                                break adjustVolumeAndNotify;
                            }
                        }

                        setTouchDownY(VideoControllerView.this, y);
                        applyVolumeLevel(VideoControllerView.this, volumeLevel);
                        showVolumeText(VideoControllerView.this, getVolumeValue(VideoControllerView.this));// 更新音量文本
                    }
                }

                if (isSeekAdjusting(VideoControllerView.this)) {// 调整进度
                    // The offset is thousandths of the screen width, e.g. a 108 px drag on a 1080
                    // px screen moves the target by 100, a tenth of the duration; right moves
                    // forward, left moves back.
                    float offset = 1000 * absDiffX / getScreenWidth(VideoControllerView.this);
                    if (diffX > 0) {
                        increaseSeekFraction(VideoControllerView.this, offset);
                    } else {
                        decreaseSeekFraction(VideoControllerView.this, offset);
                    }
                    // E.g. a 200,000 ms duration with a fraction of 250 gives a target of 50,000
                    // ms.
                    long movePosition = (long) (getSeekDuration(VideoControllerView.this) * getSeekFraction(VideoControllerView.this) / 1000);
                    // 超出边界时更新touchDownX
                    if (movePosition <= 0 || movePosition >= getSeekDuration(VideoControllerView.this)) {
                        setTouchDownX(VideoControllerView.this, x);
                    }

                    // Both ends are clamped, so the preview stays within 0 and the captured
                    // duration; reaching either end also moves the anchor, as above.
                    if (movePosition <= 0) {
                        setSeekFraction(VideoControllerView.this, 0f);
                        movePosition = 0;
                    }
                    if (movePosition >= getSeekDuration(VideoControllerView.this)) {
                        movePosition = (long) getSeekDuration(VideoControllerView.this);
                        setSeekFraction(VideoControllerView.this, 1000f);
                    }

                    // Compares with the last previewed position, so a step that reverses the drag
                    // direction is skipped and does not move the anchor.
                    adjustSeekAndNotify:
                    {
                        if (diffX > 0) {
                            // 向右滑动，前进
                            if (movePosition < getSeekPosition(VideoControllerView.this)) {
                                break adjustSeekAndNotify;
                            }
                        } else {
                            // 向左滑动，后退
                            if (movePosition > getSeekPosition(VideoControllerView.this)) {
                                break adjustSeekAndNotify;
                            }
                        }

                        setTouchDownX(VideoControllerView.this, x);
                        // Updates the preview; displaySeekTime stores movePosition as the position
                        // to seek to on release.
                        showSeekTime(VideoControllerView.this, (int) getSeekDuration(VideoControllerView.this), movePosition);
                    }
                }

                // A mode is picked only when none is active and the drag reaches the threshold on
                // either axis. Mostly vertical drags control brightness on the left half and
                // volume on the right half; mostly horizontal drags control seeking.
                if ((!isBrightnessAdjusting(VideoControllerView.this) && !isVolumeAdjusting(VideoControllerView.this) && !isSeekAdjusting(VideoControllerView.this))
                        && (absDiffY >= getTouchSeekDistance(VideoControllerView.this) || absDiffX >= getTouchSeekDistance(VideoControllerView.this)) && !screenLocked) {
                    if (absDiffY >= absDiffX) {

                        // 调控亮度或者音量，每次进入滑动需要先判断是滑动的左边还是右边
                        if (getScreenHeight(VideoControllerView.this) == 0) {
                            setScreenHeight(VideoControllerView.this, ScreenUtils.getScreenHeight(context));
                        }
                        if (getScreenWidth(VideoControllerView.this) == 0) {
                            setScreenWidth(VideoControllerView.this, ScreenUtils.getScreenWidth(context));
                        }
                        // The exact middle counts as the left half, so it selects brightness.
                        if (getTouchDownX(VideoControllerView.this) <= getScreenWidth(VideoControllerView.this) / 2) {// 左半边屏幕，调节亮度
                            setBrightnessAdjusting(VideoControllerView.this, true);// 进入亮度调节模式
                            int brightnessLevel = getCurrentBrightness(VideoControllerView.this);
                            // Seeds the drag value from the current level with integer maths, e.g.
                            // level 127 gives 127000 / 255 = 498.
                            setBrightnessValue(VideoControllerView.this, brightnessLevel * 1000 / 255);
                            adjustBrightness(brightnessLevel, (int) (getBrightnessValue(VideoControllerView.this) / 10));// 直接调整一次亮度
                            // 显示亮度条以及文字
                            getTipView(VideoControllerView.this).setVisibility(View.VISIBLE);
                            speedProgress.setVisibility(View.GONE);
                            tipLayout.setBackgroundResource(R.color.player_controller_show_bg);
                        } else {// 右半边屏幕，调节音量
                            setVolumeAdjusting(VideoControllerView.this, true);// 进入音量调节模式
                            // Seeds the value from the cached volume, e.g. 9 of 15 gives 600, so
                            // the first step starts where the volume is.
                            setVolumeValue(VideoControllerView.this, getVolumeProgress(VideoControllerView.this));// 根据当前音量初始化音量值
                            showVolumeText(VideoControllerView.this, getVolumeValue(VideoControllerView.this));// 更新音量文本
                            speedProgress.setVisibility(View.GONE);
                            getTipView(VideoControllerView.this).setVisibility(View.VISIBLE);
                            tipLayout.setBackgroundResource(R.color.player_controller_show_bg);
                        }
                    } else {
                        Logger2.e(getTag() + " ACTION_DOWN absX > absY");
                        if (getScreenWidth(VideoControllerView.this) == 0) {
                            setScreenWidth(VideoControllerView.this, ScreenUtils.getScreenWidth(context));
                        }
                        // When the duration is unknown, getPlaybackProgress returns -1 and no seek
                        // mode starts; the gesture then does nothing until release.
                        if (getPlaybackPercent(VideoControllerView.this) != -1) {
                            setSeekAdjusting(VideoControllerView.this, true);// 进入进度调节模式
                            // Starts from the current playback fraction and fixes the duration for
                            // this gesture, so later steps are relative to where playback was.
                            setSeekFraction(VideoControllerView.this, getPlaybackPercent(VideoControllerView.this));
                            setSeekDuration(VideoControllerView.this, getPlayerDuration(VideoControllerView.this));
                            showSeekTime(VideoControllerView.this, (int) getSeekDuration(VideoControllerView.this), getPlayerPosition(VideoControllerView.this));// 直接调整一次进度
                            // 显示进度条以及文字
                            getTipView(VideoControllerView.this).setVisibility(View.VISIBLE);
                            speedProgress.setVisibility(View.VISIBLE);
                            tipLayout.setBackgroundResource(R.color.player_controller_show_bg);
                        }
                    }

                    // Called whenever this branch runs, even for a horizontal drag that started no
                    // mode because the duration is unknown.
                    if (getPlayer(VideoControllerView.this) != null) {
                        getPlayer(VideoControllerView.this).onTouch2seek();
                    }
                    // Moves the anchor to the current point, so the first applied step is measured
                    // from where the mode was chosen, not from the touch-down point.
                    setTouchDownX(VideoControllerView.this, x);
                    setTouchDownY(VideoControllerView.this, y);
                }

                // Hides the controls on every move event while a mode is active.
                if (isBrightnessAdjusting(VideoControllerView.this) || isVolumeAdjusting(VideoControllerView.this) || isSeekAdjusting(VideoControllerView.this)) {
                    // 滑动时隐藏标题视图
                    hideController();
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With no mode active the gesture counts as a tap and toggles the controls.
                if (!isBrightnessAdjusting(VideoControllerView.this) && !isVolumeAdjusting(VideoControllerView.this) && !isSeekAdjusting(VideoControllerView.this)) {
                    // 非滑动时才处理以下事件
                    togglePlayerControls(VideoControllerView.this);
                }
                // 滑动调节进度后跳转
                if (isSeekAdjusting(VideoControllerView.this)) {
                    // The seek is applied only here, on release; during the drag only the labels
                    // and bars preview the target.
                    applySeek(VideoControllerView.this);
                    if (getPlayer(VideoControllerView.this) != null) {
                        getPlayer(VideoControllerView.this).onTouch2seekEnd();
                    }
                }
                // All modes are cleared and the tip overlay is removed, so the next gesture starts
                // fresh.
                setBrightnessAdjusting(VideoControllerView.this, false);// 退出亮度调节模式
                setVolumeAdjusting(VideoControllerView.this, false);// 退出音量调节模式
                setSeekAdjusting(VideoControllerView.this, false);// 退出进度调节模式
                // 隐藏提示布局
                getTipView(VideoControllerView.this).setVisibility(View.GONE);
                speedProgress.setVisibility(View.GONE);
                tipLayout.setBackgroundResource(0);
            }
            return true;
        }
    };

    public static ControllerHandler getHandler(VideoControllerView videoControllerView) {
        return videoControllerView.handler;
    }

    private static void showSeekTime(final VideoControllerView videoControllerView, int duration, long position) {
        videoControllerView.displaySeekTime(duration, position);
    }

    /**
     * Returns the new fraction without clamping; onTouch clamps it afterwards to the 0–1000 range.
     */
    public static float increaseSeekFraction(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.seekFraction += offset;
    }

    private static long getPlayerPosition(final VideoControllerView videoControllerView) {
        return videoControllerView.getCurrentPosition();
    }

    private static long getPlayerDuration(final VideoControllerView videoControllerView) {
        return videoControllerView.getTotalDuration();
    }

    /**
     * -1 means the duration is unknown; onTouch uses that to refuse seek mode.
     */
    private static int getPlaybackPercent(final VideoControllerView videoControllerView) {
        return videoControllerView.getPlaybackProgress();
    }


    /**
     * Handles drags on the visible seek bar: each user change converts the bar position to a
     * target in ms, and the seek happens only when the finger lifts.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Per-drag state kept inside the listener; seekChanged stops a touch with no movement from
        // issuing a seek.
        public int seekTarget = 0;
        public boolean seekChanged = false;

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (player == null) {
                return;
            }
            if (seekChanged) {
                player.setControllerState(seekTarget);
                seekChanged = false;
                if (positionView != null) {
                    positionView.setText(formatTime(VideoControllerView.this, seekTarget));
                }
            }

            seekBarTracking = false;
            updateProgressDisplay(VideoControllerView.this);
            setSeekProgress(3000);
            showing = true;

            handler.sendEmptyMessage(MSG_SHOW);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A 3,600,000 ms timeout keeps the controls up for an hour while dragging.
            // setSeekProgress runs before seekBarTracking is set, so it can still refresh once;
            // removing MSG_SHOW afterwards drops any queued refresh that has not run yet.
            if (player == null) {
                return;
            }
            setSeekProgress(3600000);
            seekBarTracking = true;
            handler.removeMessages(MSG_SHOW);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (player == null) {
                return;
            }
            // Changes made by setProgress during refreshes are ignored; only user moves set a
            // target.
            if (!fromuser) {
                return;
            }

            // Converts per-mille to ms in long arithmetic, e.g. progress 250 of a 200,000 ms
            // duration gives 50,000 ms.
            seekTarget = (int) (((long) player.getDuration() * progress) / 1000L);
            seekChanged = true;
        }
    };

    private static TextView getTipView(final VideoControllerView videoControllerView) {
        return videoControllerView.tipText;
    }

    private static void setControlLayoutVisibility(final VideoControllerView videoControllerView, int visibility) {
        videoControllerView.setControlsVisibility(visibility);
    }

    public static View getControlLayout(final VideoControllerView videoControllerView) {
        return videoControllerView.controlLayout;
    }

    public static View getTopLayout(final VideoControllerView videoControllerView) {
        return videoControllerView.titleLayout;
    }

    private static int getCurrentVolume(final VideoControllerView videoControllerView) {
        return videoControllerView.volume;
    }

    private static void applyVolumeLevel(final VideoControllerView videoControllerView, int volumeLevel) {
        videoControllerView.setVolume(volumeLevel);
    }

    private static int getMaxVolume(final VideoControllerView videoControllerView) {
        return videoControllerView.maxVolume;
    }

    private static float getVolumeProgress(final VideoControllerView videoControllerView) {
        return videoControllerView.calcVolumeProgress();
    }

    private static void showVolumeText(final VideoControllerView videoControllerView, float progress) {
        videoControllerView.updateVolumeText(progress);
    }

    private static int getScreenWidth(final VideoControllerView videoControllerView) {
        return videoControllerView.screenWidth;
    }

    public static int setScreenWidth(VideoControllerView videoControllerView, int screenWidth) {
        return videoControllerView.screenWidth = screenWidth;
    }

    private static float getTouchDownX(final VideoControllerView videoControllerView) {
        return videoControllerView.touchDownX;
    }

    private static float getSeekDuration(final VideoControllerView videoControllerView) {
        return videoControllerView.duration;
    }

    private static float getSeekFraction(final VideoControllerView videoControllerView) {
        return videoControllerView.seekFraction;
    }

    private static long getSeekPosition(final VideoControllerView videoControllerView) {
        return videoControllerView.position;
    }

    public static float setSeekFraction(VideoControllerView videoControllerView, float seekFraction) {
        return videoControllerView.seekFraction = seekFraction;
    }

    public static float setSeekDuration(VideoControllerView videoControllerView, float duration) {
        return videoControllerView.duration = duration;
    }

    private static int getTouchSeekDistance(final VideoControllerView videoControllerView) {
        return videoControllerView.touchSeekDistance;
    }

    private static void sendBottomViewTouchEvent(VideoControllerView videoControllerView) {
        videoControllerView.sendBottomViewTouchMessage();
    }

    private static int getScreenHeight(final VideoControllerView videoControllerView) {
        return videoControllerView.screenHeight;
    }

    public static int setScreenHeight(VideoControllerView videoControllerView, int screenHeight) {
        return videoControllerView.screenHeight = screenHeight;
    }

    public static float getTouchDownY(final VideoControllerView videoControllerView) {
        return videoControllerView.touchDownY;
    }

    private static float getVolumeValue(final VideoControllerView videoControllerView) {
        return videoControllerView.volumeValue;
    }

    private static void updateBufferingPercent(final VideoControllerView videoControllerView) {
        videoControllerView.refreshBufferingPercent();
    }

    private static void hidePercentView(final VideoControllerView videoControllerView) {
        videoControllerView.hidePercentLabel();
    }

    private static String getTag() {
        return TAG;
    }

    private static boolean isVolumeAdjusting(final VideoControllerView videoControllerView) {
        return videoControllerView.volumeAdjusting;
    }

    private static boolean isSeekAdjusting(final VideoControllerView videoControllerView) {
        return videoControllerView.seekAdjusting;
    }

    private static float getBrightnessValue(final VideoControllerView videoControllerView) {
        return videoControllerView.brightnessValue;
    }

    private static int getBrightnessLevel(final VideoControllerView videoControllerView) {
        return videoControllerView.brightness;
    }

    private static int getCurrentBrightness(final VideoControllerView videoControllerView) {
        return videoControllerView.readScreenBrightness();
    }

    private static boolean isBrightnessAdjusting(final VideoControllerView videoControllerView) {
        return videoControllerView.brightnessAdjusting;
    }

    public static float setTouchDownX(VideoControllerView videoControllerView, float touchDownX) {
        return videoControllerView.touchDownX = touchDownX;
    }

    public static float setVolumeValue(VideoControllerView videoControllerView, float volumeValue) {
        return videoControllerView.volumeValue = volumeValue;
    }

    public static float decreaseSeekFraction(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.seekFraction -= offset;
    }

    public static float increaseVolumeValue(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.volumeValue += offset;
    }

    public static float increaseBrightnessValue(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.brightnessValue += offset;
    }

    public static float setBrightnessValue(VideoControllerView videoControllerView, float brightnessValue) {
        return videoControllerView.brightnessValue = brightnessValue;
    }

    public static float decreaseBrightnessValue(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.brightnessValue -= offset;
    }

    public static float decreaseVolumeValue(VideoControllerView videoControllerView, float offset) {
        return videoControllerView.volumeValue -= offset;
    }

    public static float setTouchDownY(VideoControllerView videoControllerView, float touchDownY) {
        return videoControllerView.touchDownY = touchDownY;
    }

    public static boolean setVolumeAdjusting(VideoControllerView videoControllerView, boolean volumeAdjusting) {
        return videoControllerView.volumeAdjusting = volumeAdjusting;
    }

    public static boolean setSeekAdjusting(VideoControllerView videoControllerView, boolean seekAdjusting) {
        return videoControllerView.seekAdjusting = seekAdjusting;
    }

    public static boolean setBrightnessAdjusting(VideoControllerView videoControllerView, boolean brightnessAdjusting) {
        return videoControllerView.brightnessAdjusting = brightnessAdjusting;
    }

    private static void togglePlayerControls(VideoControllerView videoControllerView) {
        videoControllerView.toggleControls();
    }

    private static void applySeek(VideoControllerView videoControllerView) {
        videoControllerView.seekToSeekPosition();
    }

    private static boolean isShowing(final VideoControllerView videoControllerView) {
        return videoControllerView.showing;
    }

    private static View getLoadingLayout(final VideoControllerView videoControllerView) {
        return videoControllerView.loadingLayout;
    }

    private static boolean isSeekBarTracking(final VideoControllerView videoControllerView) {
        return videoControllerView.seekBarTracking;
    }

    private static ProgressBar getBottomProgress(final VideoControllerView videoControllerView) {
        return videoControllerView.bottomProgress;
    }

    private static void sendProgressMessage(final VideoControllerView videoControllerView) {
        videoControllerView.postProgressUpdate();
    }

    private static boolean setAnimating(VideoControllerView videoControllerView, boolean animating) {
        return videoControllerView.animating = animating;
    }

    private static int updateProgressDisplay(final VideoControllerView videoControllerView) {
        return videoControllerView.refreshProgress();
    }

    private static PlayerControl getPlayer(final VideoControllerView videoControllerView) {
        return videoControllerView.player;
    }

    private static int updateBottomProgress(final VideoControllerView videoControllerView) {
        return videoControllerView.refreshBottomProgress();
    }

    private static TextView getPositionView(final VideoControllerView videoControllerView) {
        return videoControllerView.positionView;
    }

    private static boolean setShowing(final VideoControllerView videoControllerView, boolean showing) {
        return videoControllerView.showing = showing;
    }

    private static String formatTime(final VideoControllerView videoControllerView, int timeMs) {
        return videoControllerView.formatMillis(timeMs);
    }

    private static boolean setSeekBarTracking(final VideoControllerView videoControllerView, boolean seekBarTracking) {
        return videoControllerView.seekBarTracking = seekBarTracking;
    }


    /**
     * Attached to the exit animations; the views become GONE only when the animation ends.
     * clearAnimation is needed because fillAfter keeps the last frame applied. It then cancels
     * SHOW_TIME, clears the animating flag and restarts the bottom progress loop.
     */
    private class TitleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            setAnimating(VideoControllerView.this,true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View txTitleContainer = getTopLayout(VideoControllerView.this);
            View controlLayout = getControlLayout(VideoControllerView.this);
            txTitleContainer.clearAnimation();
            controlLayout.clearAnimation();
            txTitleContainer.setVisibility(View.GONE);
            setControlLayoutVisibility(VideoControllerView.this, View.GONE);
            cancelShowTime();
            setAnimating(VideoControllerView.this,false);
            sendProgressMessage(VideoControllerView.this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlayerControl controller = player;
        if (controller != null) {
            controller.setScaleType(2);
        }
    }

    @Override
    public void setBottomBarVisible(boolean show) {

    }

    @Override
    public void initState() {
        Logger2.e(TAG + " initState");
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
    }

    @Override
    public void playingState() {
        Logger2.e(TAG + " playingState");
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.ic_ng_video_stay);
        playWord.setText(R.string.pause);
        setEnabled(true);
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        handler.sendMessageDelayed(msg, 100);
        postProgressUpdate();
    }

    @Override
    public void pauseState() {
        Logger2.e(TAG + " pauseState");
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.ic_ng_video_play);
        playWord.setText(R.string.word_play);
        handler.removeMessages(MSG_FADE_OUT);
        this.show();
    }

    @Override
    public void prepareState() {
        Logger2.e(TAG + " prepareState");
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        setEnabled(false);
    }

    @Override
    public void playErrorState() {
        if (rootView == null || playButton == null) {
            return;
        }
        hideLoadingLayout();
        setEnabled(true);
        playButton.setVisibility(View.VISIBLE);
        playWord.setVisibility(View.VISIBLE);
    }

    @Override
    public void preparedStatus() {
        Logger2.e(TAG + " preparedStatus");
    }

    @Override
    public void completeState() {
        hideController();
        hideLoadingLayout();
    }

    @Override
    public void replayState() {

    }

    @Override
    public void danmakuContinueState() {
        Logger2.e(TAG + " danmakuContinueState");
        if (playButton == null) {
            return;
        }
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        setEnabled(true);
    }

    @Override
    public void showCompletionView() {
        if (rootView == null) {
            return;
        }
        final View completionLayout = rootView.findViewById(R.id.rl_on_completion);
        completionLayout.setVisibility(View.VISIBLE);
        ImageView backBtn = (ImageView) completionLayout.findViewById(R.id.btn_completion_back);
        backBtn.setImageResource(R.drawable.ic_ng_video_close);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completionLayout.setVisibility(View.GONE);
                if (getPlayer(VideoControllerView.this) != null) {
                    getPlayer(VideoControllerView.this).setTopBarView(v);
                }
            }
        });
        TextView title = (TextView) completionLayout.findViewById(R.id.tv_completion_header);
        // With an empty title the header keeps the text from the layout.
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        TextView replay = (TextView) completionLayout.findViewById(R.id.btn_replay);
        replay.setVisibility(View.VISIBLE);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                completionLayout.setVisibility(View.GONE);
                if (getPlayer(VideoControllerView.this) != null) {
                    getPlayer(VideoControllerView.this).setTopBarView(v);
                }
            }
        });
    }

    @Override
    public void showErrorView() {
        if (rootView == null) {
            return;
        }
        View error = rootView.findViewById(R.id.ll_error);
        error.setVisibility(View.VISIBLE);
        error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final View ll_error = v;
                ll_error.setVisibility(View.GONE);
                if (getPlayer(VideoControllerView.this) != null) {
                    getPlayer(VideoControllerView.this).setTopBarView(v);
                }
            }
        });
    }

    @Override
    public void reset() {
        positionView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        hideController();
    }

    @Override
    public void touch2seek() {
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
    }

    @Override
    public void hideMaskCoverImg() {

    }

    @Override
    public void createView() {
        super.createView();
        handler = new ControllerHandler(this);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Inflated with no parent, so the root's layout_ attributes take effect only when a
            // container adds the view.
            rootView = inflate.inflate(R.layout.player_fullscreen_controller_view, null);
        } catch (Exception e) {
            Logger2.l(e);
        } catch (OutOfMemoryError oe) {
            Logger2.l(oe);
        }
        if (rootView == null) {
            return;
        }
        // 整体控制面板
        bottomView = rootView.findViewById(R.id.bottom_view);
        // Focus on the bottom view lets it receive key and touch focus at once.
        bottomView.setFocusable(true);
        bottomView.setFocusableInTouchMode(true);
        bottomView.requestFocus();
        bottomView.setOnTouchListener(mTouchListener);
        // 控制面板
        initControllerView(rootView);
        initSoundView();

        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        playWord = (TextView) rootView.findViewById(R.id.play_word);

        downloadButton = (ImageView) rootView.findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
        downloadWord = rootView.findViewById(R.id.download_word);

        // The play button, its label and the loading layout start hidden; player state callbacks
        // show them.
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);

        registerBatteryReceiver();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setPlayerControl(PlayerControl playerControl) {
        this.player = playerControl;
        if (moreButton != null) {
            if (playerControl.hasMoreBtn()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (screenLocked) {
            if (visibility == View.GONE && titleLayout.isShown()) {
                bottomView.setBackgroundResource(0);
                playButton.setVisibility(View.GONE);
                playWord.setVisibility(View.GONE);

                Animation animationTitleExit = AnimationUtils.loadAnimation(context, R.anim.player_out_to_top);
                animationTitleExit.setFillAfter(true);
                titleLayout.startAnimation(animationTitleExit);

                Animation animationControlExitRight = AnimationUtils.loadAnimation(context, R.anim.player_out_to_right);
                animationControlExitRight.setFillAfter(true);

                Animation animationControlExitBottom = AnimationUtils.loadAnimation(context, R.anim.player_out_to_bottom);
                animationControlExitBottom.setFillAfter(true);
                animationControlExitBottom.setAnimationListener(new TitleAnimationListener());
                controlLayout.startAnimation(animationControlExitBottom);
            } else if (visibility == View.VISIBLE) {
                bottomView.setBackgroundResource(R.color.player_controller_show_bg);
                hideBottomProgress();
            } else if (visibility == View.GONE) {
                bottomView.setBackgroundResource(0);
                postProgressUpdate();
            }
            return;
        }
        // 软键盘显示时不显示
        boolean isShow = false;
        if (player != null) {
            isShow = player.isImeShow();
        }
        // isShown is true only if the title and all its ancestors are visible and attached, so
        // this also runs while the root is detached. Nothing is shown while the player reports the
        // soft keyboard as up.
        if (visibility == View.VISIBLE && !titleLayout.isShown()) {
            if (isShow) {
                return;
            }
            bottomView.setBackgroundResource(R.color.player_controller_show_bg);

            Animation animationTitleIn = AnimationUtils.loadAnimation(context, R.anim.player_in_from_top);
            animationTitleIn.setFillAfter(true);
            titleLayout.startAnimation(animationTitleIn);

            Animation animationControlIn = AnimationUtils.loadAnimation(context, R.anim.player_in_from_bottom);
            animationControlIn.setFillAfter(true);
            animationControlIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setAnimating(VideoControllerView.this, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setAnimating(VideoControllerView.this, false);
                }
            });
            controlLayout.startAnimation(animationControlIn);

            // The views become visible at once and the enter animation plays on them; the bottom
            // progress loop stops while the controls are visible.
            scheduleShowTime();

            titleLayout.setVisibility(visibility);
            setControlsVisibility(visibility);
            playButton.setVisibility(visibility);
            playWord.setVisibility(visibility);
            hideBottomProgress();
        } else if (visibility == View.GONE && titleLayout.isShown()) {
            bottomView.setBackgroundResource(0);
            playButton.setVisibility(View.GONE);
            playWord.setVisibility(View.GONE);

            Animation animationTitleExit = AnimationUtils.loadAnimation(context, R.anim.player_out_to_top);
            animationTitleExit.setFillAfter(true);
            titleLayout.startAnimation(animationTitleExit);

            Animation animationControlExit = AnimationUtils.loadAnimation(context, R.anim.player_out_to_bottom);
            animationControlExit.setFillAfter(true);
            animationControlExit.setAnimationListener(new TitleAnimationListener());
            controlLayout.startAnimation(animationControlExit);
        }
    }

    @Override
    public int getVisibility() {
        return controlLayout.getVisibility();
    }

    @Override
    public void setNoNetworkErr() {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    private void setControlsVisibility(int visibility) {
        controlLayout.setVisibility(visibility);
    }

    @Override
    public boolean isScreenLock() {
        return screenLocked;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        if (muteButton != null) {
            if (isMute) {
                muteButton.setImageResource(R.drawable.ic_ng_video_mute);
            } else {
                muteButton.setImageResource(R.drawable.ic_ng_video_voice);
            }
        }
    }

    @Override
    public void onBatteryLevelChanged(int level) {
    }

    @Override
    public void setScreenLock(boolean isLock) {
        if (downloadButton == null) {
            return;
        }
        downloadButton.setVisibility(isLock ? View.VISIBLE : View.GONE);
        downloadWord.setVisibility(isLock ? View.VISIBLE : View.GONE);
    }

    /**
     * Removing first keeps at most one SHOW_TIME in the queue.
     */
    public void scheduleShowTime() {
        handler.removeMessages(ControllerHandler.SHOW_TIME);
        handler.sendEmptyMessage(ControllerHandler.SHOW_TIME);
    }

    public void cancelShowTime() {
        handler.removeMessages(ControllerHandler.SHOW_TIME);
    }

    /**
     * Both loading toggles go through the handler, so they run in queue order with the other UI
     * messages.
     */
    public void hideLoadingLayout() {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    public void showLoadingLayout() {
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    /**
     * Only player type 2 shows the "loading N%" label, but the loading layout is shown for every
     * type.
     */
    private void refreshBufferingPercent() {
        if (player == null || percentView == null) {
            return;
        }
        if (player.getPlayerType() == 2) {
            int percent = player.getBufferPercentage();
            Logger2.e(TAG + " setProgress percent = " + percent);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(context.getString(R.string.player_loading) + percent + "%");
        }
        showLoadingLayout();
    }

    /**
     * Hides the percent label, then queues the loading layout to hide.
     */
    private void hidePercentLabel() {
        if (percentView == null) {
            return;
        }
        percentView.setVisibility(View.GONE);
        hideLoadingLayout();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (player == null || percentView == null) {
            return;
        }
        if (player.getPlayerType() == 2) {
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(context.getString(R.string.player_loading) + percent + "%");
            if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
                showLoadingLayout();
            }
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        handler.sendEmptyMessage(ControllerHandler.SHOW_PERCENT);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        handler.sendEmptyMessage(ControllerHandler.HIDE_PERCENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            if (player != null) {
                player.onBackBtnClick(view);
            }
        } else if (id == R.id.scale_button) {
            if (player != null) {
                player.setLeftView(view);
            }
        } else if (id == R.id.play_btn) {
            if (player != null) {
                player.setRightView(view);
            }
        } else if (id == R.id.download) {
            if (player != null) {
                player.setCenterView(view);
            }
        } else if (id == R.id.more) {
            if (player != null) {
                player.setBottomBarView(view);
            }
        } else {
            if (player != null) {
                player.setTopBarView(view);
            }
        }
    }

    /**
     * Flag 0 sets the stream volume without showing the system volume UI; the cached value changes
     * only when the AudioManager exists.
     */
    private void setVolume(int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            this.volume = volume;
        }
    }

    /**
     * 根据当前的音量与最大的音量，计算出音量进度千分比
     */
    private float calcVolumeProgress() {
        // Guards against dividing by zero; otherwise e.g. volume 9 of 15 gives 9000 / 15 = 600.
        if (maxVolume == 0) {
            return 0f;
        }
        return (float) (volume * 1000) / maxVolume;
    }

    /**
     * 修改上方音量文本提示
     */
    private void updateVolumeText(float value) {
        // The label shows value / 10 as a whole percent, e.g. 600 shows 60%.
        tipText.setText(context.getString(R.string.player_voice) + " " + (int) (value / 10) + "%");
    }

    /**
     * 调整亮度
     *
     * @param brightness 亮度级别(0-255)
     * @param percent    显示的百分比
     */
    public void adjustBrightness(int brightness, int percent) {
        // Applies the level as a window brightness override on the current activity, e.g. 127
        // gives 127 / 255 ≈ 0.498. Level 0 or below maps to 0.01 instead of 0, and the shown
        // percent is clamped to 0–100.
        this.brightness = brightness;
        Window window = FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置屏幕亮度[0,1]
        float brightnessRatio = 1f * brightness / 255;
        layoutParams.screenBrightness = brightnessRatio > 0 ? Math.min(brightnessRatio, 1) : 0.01f;
        window.setAttributes(layoutParams);

        if (percent < 0) {
            percent = 0;
        } else {
            percent = Math.min(100, percent);
        }
        tipText.setText(context.getResources().getString(R.string.player_light, percent));
    }

    /**
     * 跳转到相应进度
     */
    private void seekToSeekPosition() {
        // Seeks to the position last stored by displaySeekTime, then refreshes the seek bar and
        // labels.
        player.setControllerState((int) position);
        refreshProgress();
    }

    /**
     * 计算进度
     *
     * @return 返回一个千分比作为进度，时长未知时返回-1
     */
    private int getPlaybackProgress() {
        // E.g. 45,000 ms of 180,000 ms gives 250; a duration of 0 or less gives -1.
        int duration = player.getDuration();
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * player.getCurrentPosition() / duration;
            return (int) pos;
        } else {
            return -1;
        }

    }

    /**
     * 获取播放时间
     */
    private long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 获取总时间
     */
    private long getTotalDuration() {
        return player.getDuration();
    }

    /**
     * Stores the position first, so both the onTouch direction check and seekToSeekPosition see
     * it. With a duration of 0 the long division throws; the catch logs it, the text labels keep
     * their new values and the bars keep their old ones.
     */
    private void displaySeekTime(int totalDuration, long position) {
        this.position = position;
        int time = (int) position;
        try {
            String progress = formatMillis(time);
            String totalTime = formatMillis(totalDuration);
            if (tipText != null) {
                // The tip shows the target time and the total time separated by spaces.
                tipText.setText(progress + "   " + totalTime);
            }
            if (positionView != null) {
                positionView.setText(progress);
            }
            long currentPosition = 1000L * position / getTotalDuration();
            seekBar.setProgress((int) currentPosition);
            speedProgress.setProgress((int) currentPosition);
        } catch (Exception e) {
            Logger2.l(e);
        }

    }

    private void sendBottomViewTouchMessage() {
        handler.sendEmptyMessage(ControllerHandler.BOTTOM_VIEW_TOUCH);
    }

    /**
     * 切换控制栏的显示与隐藏，动画进行中不处理
     */
    private void toggleControls() {
        // Taps during an animation are ignored, so a half-finished show or hide is not reversed.
        if (animating) {
            return;
        }
        if (getVisibility() == View.VISIBLE) {
            hideController();
        } else {
            show();
        }
    }

    @Override
    public void onDestroy() {
        // Clears every pending message and callback, which stops the MSG_SHOW and MSG_PROGRESS
        // loops and any scheduled fade.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void initView() {
        // When inflation failed in createView and a player is present, reports it through
        // onException with fixed codes.
        if (rootView == null && player != null) {
            player.onException(4099, 4353);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }
}
