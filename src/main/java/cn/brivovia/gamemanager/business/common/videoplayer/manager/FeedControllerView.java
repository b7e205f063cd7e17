/*
 * Drives the on-screen controls of a feed video player from a PlayerControl. The controls are a
 * seek bar, a thin bottom progress bar, time labels, a title, play, mute and fullscreen buttons,
 * and a loading animation. The constructor inflates the layout and binds the views, and the player
 * then calls the state methods (initView, prepareState, preparedStatus, playingState, pauseState,
 * completeState and the rest) to switch icons, enablement and loading. Delayed and repeating work
 * is posted to one ControllerHandler: the fade-out of the controls, a seek bar refresh about once
 * a second while they show, a bottom bar refresh while they are hidden, loading on and off, and
 * hiding the second mute button. The flags controlsVisible, seeking, animating and prepared are
 * shared by those messages, the touch and seek listeners and the state methods.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.imageload.NGImageView;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import log.Logger2;

/**
 * Views are looked up by id from the inflated layout. When inflation fails rootView stays null,
 * and many methods return early on that check.
 */
public class FeedControllerView extends BaseControllerView implements View.OnClickListener {

    /**
     * Prefix for every log line written by this class.
     */
    private static final String LOG_TAG = FeedControllerView.class.getSimpleName();

    private View rootView;
    private TextView titleView;
    private LottieAnimationView loadingAnimation;
    private View loadingParent;
    private View controlLayout;
    private FrameLayout bottomView;
    private View maskBlack;
    private NGImageView maskCover;
    /**
     * Source of position, duration, buffering and state codes, and the receiver of button clicks.
     * It is set from outside through setPlayerControl and may be null, so most readers check it
     * first.
     */
    private PlayerControl playerControl;
    private ImageView playButton;
    private TextView playWord;
    private ImageView muteButton;
    private ImageView muteButton2;
    private ImageView scaleButton;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Shared buffer behind formatter. formatTime clears and reuses it on each call instead of
     * allocating a new one.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private ProgressBar bottomProgressBar;
    /**
     * Created in createView before anything else, so later code posts to it without a null check.
     */
    private ControllerHandler handler;

    /**
     * Defaults to true and is overwritten in initView from the player. When false, the title is
     * neither animated nor shown.
     */
    private boolean showTitle = true;
    private boolean showInitState = false;
    /**
     * Set to true by setSeekProgress and cleared by hideControls. It decides which refresh loop
     * runs: the seek bar loop while true, the bottom bar loop while false.
     */
    private boolean controlsVisible;
    /**
     * True while the user drags the seek bar. During that time syncProgress does nothing, so the
     * thumb is not pulled back to the playing position.
     */
    private boolean seeking;
    /**
     * Set by the show and hide animation listeners. While it is true, taps that would toggle the
     * controls are ignored.
     */
    private boolean animating = false;
    /**
     * When true, the controls cannot be hidden: setVisibility(GONE) and hideControls both skip
     * their work.
     */
    private boolean keepVisible = false;
    /**
     * Becomes true only in preparedStatus and false again in prepareState. setEnabled refuses to
     * enable anything while it is false.
     */
    private boolean prepared = false;
    /**
     * Message codes 1 to 4 share one handler with code 5 and codes 262 to 264 defined in
     * ControllerHandler, so all of them must stay distinct.
     */
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_SHOW_LOADING = 3;
    private static final int MSG_HIDE_LOADING = 4;

    /**
     * Returns true for every event so that this view keeps receiving the gesture through
     * ACTION_UP. Only ACTION_UP acts; ACTION_DOWN is just logged.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger2.e(LOG_TAG + " mTouchListener ACTION_DOWN");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger2.e(LOG_TAG + " mTouchListener ACTION_UP");
                // A tap also dismisses the second mute button and cancels its pending HIDE_MUTE2,
                // so its fade-out cannot fire later on a button that is already gone.
                if (muteButton2 != null && muteButton2.getVisibility() == View.VISIBLE) {
                    if (handler != null) {
                        handler.removeMessages(handler.HIDE_MUTE2);
                    }
                    muteButton2.setVisibility(View.GONE);
                }
                toggleMediaControlsVisibility();
            }
            return true;
        }
    };

    /**
     * Remembers the target position while the user drags and hands it to the player only on
     * release, so one drag causes one seek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Target position in milliseconds. It is valid only while seekChanged is true.
        public int seekProgress = 0;
        public boolean seekChanged = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (playerControl == null || !fromuser) {
                return;
            }

            // The bar runs from 0 to 1000. For example, progress 250 on a 120000 ms clip gives
            // 120000*250/1000 = 30000 ms. The long cast keeps the product from overflowing int on
            // long clips.
            int newposition = (int) (playerControl.getDuration() * (long) progress / 1000L);
            seekProgress = newposition;
            seekChanged = true;
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (playerControl == null) {
                return;
            }

            // 设置为一个很长的超时，直到seekbar拖拽完毕
            setSeekProgress(60 * 60 * 1000);
            // From here on syncProgress returns early, so refreshes cannot move the thumb under
            // the finger.
            seeking = true;

            // 拖拽期间停止刷新进度
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Undoes the requestDisallowInterceptTouchEvent(true) from the seek bar's touch
            // listener, so scrolling parents can intercept touches again.
            if (bar.getParent() != null) {
                bar.getParent().requestDisallowInterceptTouchEvent(false);
            }

            if (playerControl == null) {
                return;
            }

            // 快进
            if (seekChanged) {
                // The seek goes to the player through setControllerState. The time label shows the
                // new position at once instead of waiting for the next refresh.
                playerControl.setControllerState(seekProgress);
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(seekProgress));
                }
                seekChanged = false;
            }

            // 更新快进之后的进度数据
            seeking = false;
            syncProgress();
            updatePlayIcon();

            // 重新设置一个3秒的超时时间
            setSeekProgress(3000);
            // Restarts the seek bar refresh loop that onStartTrackingTouch stopped by removing
            // MSG_SHOW_PROGRESS.
            controlsVisible = true;
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    /**
     * Building the view depends on context, so context is stored before createView runs.
     */
    public FeedControllerView(Context context) {
        this.context = context;

        createView();
    }

    /**
     * Binds the control views inside the given container and wires their listeners. createView
     * calls it only after rootView has been inflated.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initControllerView(View container) {
        Logger2.e(LOG_TAG + " initControllerView");
        controlLayout = container.findViewById(R.id.control_layout);
        loadingAnimation = (LottieAnimationView) container.findViewById(R.id.idLottieViewLoading);
        loadingParent = container.findViewById(R.id.idLoadingParent);
        durationView = (TextView) container.findViewById(R.id.dur);
        muteButton = (ImageView) container.findViewById(R.id.btn_mute);
        // Starts with the mute icon; setVolumeMute swaps it later for the sound icon when the
        // player is unmuted.
        muteButton.setImageResource(R.drawable.ic_ng_video_mute_icon);
        muteButton.setOnClickListener(this);

        muteButton2 = (ImageView) container.findViewById(R.id.btn_mute2);
        if (muteButton2 != null) {
            muteButton2.setImageResource(R.drawable.ic_ng_video_mute_icon);
            muteButton2.setOnClickListener(this);
        }

        scaleButton = (ImageView) container.findViewById(R.id.scale_button);
        scaleButton.setImageResource(R.drawable.ic_ng_video_fullscreen_icon);
        // Below API 14 the fullscreen button is hidden and gets no click listener, so onClick
        // never sees scale_button on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scaleButton.setVisibility(View.GONE);
        } else {
            scaleButton.setVisibility(View.VISIBLE);
            scaleButton.requestFocus();
            scaleButton.setOnClickListener(this);
        }

        seekBar = (SeekBar) container.findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                // Keeps scrolling parents from taking over a horizontal drag on the seek bar. It
                // returns false so the SeekBar still handles the touch itself.
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }
                });
            }
            // Both the seek bar and the bottom bar use a per-mille scale, where progress is
            // position*1000/duration. onProgressChanged depends on the same scale.
            seekBar.setMax(1000);
        }

        currentTimeView = (TextView) container.findViewById(R.id.curr_pos);
        titleView = (TextView) container.findViewById(R.id.title);

        formatBuilder = new StringBuilder();
        // formatter writes into formatBuilder, which is why formatTime has to reset the builder
        // before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        bottomProgressBar = container.findViewById(R.id.bottom_pb);
        bottomProgressBar.setMax(1000);
    }

    /**
     * Checks for state code 4. hideControls uses it to decide whether the play button stays
     * visible after the controls hide.
     */
    private boolean isPlayingState() {
        return playerControl != null && playerControl.getCurrState() == 4;
    }

    /**
     * 刷新bottom_progress的进度
     */
    private int syncBottomProgress() {
        // Does the same work as syncProgress for the thin bottom bar, but runs even during a drag
        // and updates no time labels. The position it returns lets the handler line up its next
        // tick.
        if (playerControl == null) {
            return 0;
        }

        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (bottomProgressBar != null) {
            // When the duration is 0 or less, the main progress is left as it was, which avoids a
            // division by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                bottomProgressBar.setProgress((int) pos);
            }

            int percent;
            // Player type 2 reports its cached percentage. Other types report a buffer percentage,
            // in which 99 is treated as fully buffered.
            if (playerControl.getPlayerType() == 2) {
                percent = playerControl.getCachedPercentage();
            } else {
                percent = playerControl.getBufferPercentage();
                if (percent == 99) {
                    percent = 100;
                }
            }
            // Scales a 0–100 percentage onto the 0–1000 bar, so 45 becomes 450.
            bottomProgressBar.setSecondaryProgress(percent * 10);
        }

        return position;
    }

    /**
     * 刷新progress的进度
     */
    private int syncProgress() {
        // Returns 0 without touching any view when there is no player or while the user is
        // dragging.
        if (playerControl == null || seeking) {
            return 0;
        }

        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }

            int percent;
            if (playerControl.getPlayerType() == 2) {
                percent = playerControl.getCachedPercentage();
            } else {
                percent = playerControl.getBufferPercentage();
                if (percent == 99) {
                    percent = 100;
                }
            }
            seekBar.setSecondaryProgress(percent * 10);
        }

        // Labels update even when duration is 0, in which case the duration shows as 00:00.
        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        // The caller uses this position to time the next refresh so it lands on a whole-second
        // boundary.
        return position;
    }

    /**
     * 开始更新底部进度条
     */
    private void scheduleProgressUpdate() {
        // Posts MSG_UPDATE_PROGRESS with no delay. The handler then keeps reposting it for as long
        // as the controls are hidden and playback continues.
        if (handler != null) {
            handler.sendEmptyMessage(ControllerHandler.MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime(int timeMs) {
        // For example, 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, so the result is
        // "1:02:05". 65000 ms has no hours and gives "01:05".
        int totalSeconds = timeMs / 1000;
        int secondOfMinute = totalSeconds % 60;
        int minuteOfHour = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so the builder is emptied first; otherwise earlier
        // results would be prefixed to this one.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minuteOfHour, secondOfMinute).toString();
        } else {
            return formatter.format("%02d:%02d", minuteOfHour, secondOfMinute).toString();
        }
    }

    /**
     * 切换控制条的显隐
     */
    private void toggleMediaControlsVisibility() {
        Logger2.e(LOG_TAG + " toggleMediaControlsVisibility");
        // Taps during a slide animation are dropped, so an animation is never reversed halfway
        // through.
        if (animating) {
            return;
        }

        // getVisibility reports controlLayout's visibility, so this reads whether the control
        // layout is currently visible.
        if (getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            show();
        }
    }

    /**
     * 设置可见。其实是执行了带动画控制的setVisibility()方法
     * 主要是控制bottom_view的状态
     */
    @Override
    public void setVisibility(int visibility) throws Exception {
        // A pinned controller never hides.
        if (keepVisible && visibility == View.GONE) {
            return;
        }

        // Before API 14 visibility changes immediately with no animation. On this path animating
        // is never set and the host is not notified.
        if (Build.VERSION.SDK_INT < 14) {
            if (showTitle) {
                titleView.setVisibility(visibility);
            }
            setControlLayoutVisibility(visibility);
            playButton.setVisibility(visibility);
            playWord.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                // Gives the bottom area a tinted background while the controls show; hiding the
                // controls removes it again.
                int bottomBg = Color.parseColor("#33000000");
                bottomView.setBackgroundColor(bottomBg);
                // While the controls show, the seek bar carries the progress, so the bottom bar
                // loop is stopped and the bar is hidden.
                hideBottomProgress();
            } else {
                bottomView.setBackgroundResource(0);
                scheduleProgressUpdate();
            }
            return;
        }

        // Runs only when the layout is not already shown. The refresh loop calls
        // setVisibility(VISIBLE) every tick, and this check keeps those calls from restarting the
        // animation.
        if (visibility == View.VISIBLE && !controlLayout.isShown()) {
            if (showTitle) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.player_in_from_top);
                // fillAfter holds the end position of the slide once the animation finishes.
                fadeIn.setFillAfter(true);
                titleView.startAnimation(fadeIn);
            }
            Animation fadeIn2 = AnimationUtils.loadAnimation(context, R.anim.player_in_from_bottom);
            fadeIn2.setFillAfter(true);
            fadeIn2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            controlLayout.startAnimation(fadeIn2);

            // Views become visible at once and the slide-in plays over them. The host is told
            // straight away through notifyControllerVisibility.
            if (showTitle) {
                titleView.setVisibility(visibility);
            }
            setControlLayoutVisibility(visibility);
            notifyControllerVisibility(visibility);
            playButton.setVisibility(visibility);
            playWord.setVisibility(visibility);

            int bottomBg = Color.parseColor("#33000000");
            bottomView.setBackgroundColor(bottomBg);
            hideBottomProgress();
        } else if (visibility == View.GONE && controlLayout.isShown()) {
            bottomView.setBackgroundResource(0);
            if (showTitle) {
                Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.player_out_to_top);
                fadeOut.setFillAfter(true);
                titleView.startAnimation(fadeOut);
            }

            Animation fadeOut2 = AnimationUtils.loadAnimation(context, R.anim.player_out_to_bottom);
            fadeOut2.setFillAfter(true);
            fadeOut2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears the animations that fillAfter keeps applied before the views are set
                    // GONE at the end of the slide-out.
                    if (isTitleShown(FeedControllerView.this)) {
                        getTitleView(FeedControllerView.this).clearAnimation();
                    }
                    getControlLayout(FeedControllerView.this).clearAnimation();

                    if (isTitleShown(FeedControllerView.this)) {
                        getTitleView(FeedControllerView.this).setVisibility(View.GONE);
                    }
                    setControlLayoutVisibility(View.GONE);
                    // Once the controls are gone, the bottom bar takes over showing progress, so
                    // its refresh loop restarts here.
                    scheduleProgressUpdate();
                    animating = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            controlLayout.startAnimation(fadeOut2);
            // The host is told right away, even though the views only become GONE when the
            // fade-out animation ends.
            notifyControllerVisibility(View.GONE);
        }
    }

    /**
     * 通知宿主界面Controller视图的显隐状态变化
     */
    private void notifyControllerVisibility(int visibility) {
        // Forwards the change to the player if one is attached; otherwise it does nothing.
        if (playerControl != null) {
            playerControl.onControllerViewVisibilityChanged(visibility);
        }
    }

    /**
     * 隐藏底部进度条
     */
    private void hideBottomProgress() {
        // Stops the bottom bar refresh loop and hides the bar. INVISIBLE keeps its layout space.
        if (handler != null) {
            handler.removeMessages(ControllerHandler.MSG_UPDATE_PROGRESS);
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        // Goes through the handler, so the loading view changes on the handler's thread after
        // messages already queued.
        sendHideLoadingMessage();
    }

    /**
     * 设置control_layout的可见性
     */
    private void setControlLayoutVisibility(int visibility) {
        controlLayout.setVisibility(visibility);
    }

    /**
     * 显示暂停按钮
     */
    private void showPauseIcon() {
        // playWord is assumed to exist whenever playButton does.
        if (playButton == null) {
            return;
        }

        playButton.setImageResource(R.drawable.ic_ng_video_stay);
        playWord.setText(R.string.pause);
    }

    /**
     * 请求显示加载框
     */
    private void requestShowLoading() {
        // Posts MSG_SHOW_LOADING rather than changing the views directly.
        sendShowLoadingMessage();
    }

    /**
     * The static helpers that follow read or change private state by instance. ControllerHandler,
     * which is static, and the anonymous listeners use them to reach the controller.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public static ImageView getMuteButton2(FeedControllerView controllerView) {
        return controllerView.muteButton2;
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setAnimating(FeedControllerView controllerView, boolean flag) {
        controllerView.animating = flag;
        return controllerView.animating;
    }

    public static boolean isTitleShown(FeedControllerView controllerView) {
        return controllerView.showTitle;
    }

    public static TextView getTitleView(FeedControllerView controllerView) {
        return controllerView.titleView;
    }

    public static View getControlLayout(FeedControllerView controllerView) {
        return controllerView.controlLayout;
    }

    public static void setControlLayoutVisibilityFor(FeedControllerView controllerView, int visibility) {
        controllerView.setControlLayoutVisibility(visibility);
    }

    public static void scheduleProgressUpdateFor(FeedControllerView controllerView) {
        controllerView.scheduleProgressUpdate();
    }

    public static LottieAnimationView getLoadingAnimation(FeedControllerView controllerView) {
        return controllerView.loadingAnimation;
    }

    public static View getLoadingParent(FeedControllerView controllerView) {
        return controllerView.loadingParent;
    }

    public static ProgressBar getBottomProgressBar(FeedControllerView controllerView) {
        return controllerView.bottomProgressBar;
    }

    public static int syncBottomProgressFor(FeedControllerView controllerView) {
        return controllerView.syncBottomProgress();
    }

    public static ControllerHandler getControllerHandler(FeedControllerView controllerView) {
        return controllerView.handler;
    }

    public static void showLoadingFor(FeedControllerView controllerView) {
        controllerView.requestShowLoading();
    }

    public static void fadeOutMuteButtonFor(FeedControllerView controllerView) {
        controllerView.fadeOutMuteButton();
    }

    public static void toggleControlsVisibilityFor(FeedControllerView controllerView) {
        controllerView.toggleMediaControlsVisibility();
    }

    public static void hideLoadingFor(FeedControllerView controllerView) {
        controllerView.hideLoading();
    }

    public static PlayerControl getPlayerControl(FeedControllerView controllerView) {
        return controllerView.playerControl;
    }

    public static boolean isSeeking(FeedControllerView controllerView) {
        return controllerView.seeking;
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setSeeking(FeedControllerView controllerView, boolean flag) {
        controllerView.seeking = flag;
        return controllerView.seeking;
    }

    public static TextView getCurrentTimeView(FeedControllerView controllerView) {
        return controllerView.currentTimeView;
    }

    public static String formatTimeFor(FeedControllerView controllerView, int timeMs) {
        return controllerView.formatTime(timeMs);
    }

    public static int updateProgressFor(FeedControllerView controllerView) {
        return controllerView.syncProgress();
    }

    public static boolean isControlsVisible(FeedControllerView controllerView) {
        return controllerView.controlsVisible;
    }

    /**
     * Returns the value it has just stored.
     */
    public static boolean setControlsVisible(FeedControllerView controllerView, boolean visible) {
        controllerView.controlsVisible = visible;
        return controllerView.controlsVisible;
    }

    /**
     * Fades the second mute button to alpha 0 over 200 ms, then sets it GONE in the end action.
     */
    private void fadeOutMuteButton() {
        if (muteButton2 != null) {
            muteButton2.animate().setDuration(200).alpha(0.0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    getMuteButton2(FeedControllerView.this).setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Screen lock does nothing in this controller; isScreenLock always reports false.
     */
    @Override
    public void setScreenLock(boolean status) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public boolean isScreenLock() {
        return false;
    }

    /**
     * Despite its name, this switches the black mask view, not the bottom progress bar.
     */
    @Override
    public void setBottomBarVisible(boolean isVisible) {
        if (maskBlack != null) {
            if (isVisible) {
                maskBlack.setVisibility(View.VISIBLE);
            } else {
                maskBlack.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The controls count as visible exactly when controlLayout is. toggleMediaControlsVisibility
     * relies on this.
     */
    @Override
    public int getVisibility() {
        return controlLayout.getVisibility();
    }

    /**
     * Needs both rootView and titleView. The controls it touches are the title, the layout, play,
     * seek, scale and mute.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (rootView == null || titleView == null) {
            return;
        }

        // Enabling is ignored until preparedStatus has run, but disabling always goes through.
        // That is why the handler can call setEnabled(true) on every tick safely before
        // preparation.
        if (enabled && !prepared) {
            return;
        }

        titleView.setEnabled(enabled);
        controlLayout.setEnabled(enabled);
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        if (scaleButton != null) {
            scaleButton.setEnabled(enabled);
        }
        if (muteButton != null) {
            muteButton.setEnabled(enabled);
        }
    }

    /**
     * Shows the error view. A tap on it hides the view again and passes the tapped view to the
     * player through setTopBarView.
     */
    @Override
    public void showErrorView() {
        if (rootView == null) {
            return;
        }

        final View errorView = rootView.findViewById(R.id.ll_error);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (getPlayerControl(FeedControllerView.this) != null) {
                    getPlayerControl(FeedControllerView.this).setTopBarView(v);
                }
            }
        });
    }

    @Override
    public void showCompletionView() {

    }

    @Override
    public void setVolumeMute(boolean isMute) {
        if (muteButton != null) {
            muteButton.setImageResource(isMute ? R.drawable.ic_ng_video_mute_icon : R.drawable.ic_ng_video_sound_icon);
        }
        // When muted, the second button's icon is refreshed only if that button is visible. When
        // unmuted, the second button is hidden.
        if (isMute) {
            if (muteButton2 != null && muteButton2.getVisibility() == View.VISIBLE) {
                muteButton2.setImageResource(R.drawable.ic_ng_video_mute_icon);
            }
        } else {
            if (muteButton2 != null) {
                muteButton2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBatteryLevelChanged(int level) {

    }

    /**
     * Shows the controls with the default 3000 ms auto-hide timeout.
     */
    @Override
    public void show() {
        Logger2.e(LOG_TAG + " show");
        setSeekProgress(3000);
    }

    /**
     * Shows the controls: it refreshes the time labels if they were hidden, updates the play icon,
     * and posts MSG_SHOW_PROGRESS, which makes the layout visible and starts the refresh loop. The
     * timeout is the delay in milliseconds before MSG_FADE_OUT hides the controls again.
     */
    @Override
    public void setSeekProgress(int timeout) {
        Logger2.e(LOG_TAG + " show(int timeout)");
        if (rootView == null) {
            return;
        }

        // When the controls are already visible the refresh loop keeps them current, so only a
        // hidden-to-shown change needs an immediate sync.
        if (!controlsVisible) {
            syncProgress();
        }
        updatePlayIcon();
        controlsVisible = true;
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        if (playerControl == null) {
            return;
        }
        int currentState = playerControl.getCurrState();
        // Outside state code 4, any pending fade-out is replaced by one after timeout, so show()
        // hides the controls 3000 ms later. A timeout of 0 leaves any pending fade-out in place.
        // In state 4 any pending fade-out is cancelled.
        if (currentState != 4) {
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
     * Treats the string as an image source for the cover mask and shows it. A null or empty value
     * leaves the mask as it was.
     */
    @Override
    public void setSubtitle(String subtitle) {
        if (maskCover != null) {
            if (!TextUtils.isEmpty(subtitle)) {
                maskCover.setVisibility(View.VISIBLE);
                ImageUtils.loadImageIntoViewWithDefaults(maskCover, subtitle);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        if (rootView == null) {
            return;
        }
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    @Override
    public void hideMaskCoverImg() {
        if (maskCover != null) {
            maskCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    /**
     * Chooses the icon from playerControl.isPlaying(): pause while playing, and play otherwise or
     * when no player is attached.
     */
    public void updatePlayIcon() {
        if (playerControl != null && playerControl.isPlaying()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        Logger2.e(LOG_TAG + " onMediaInfoBufferingStart");
        // SHOW_PERCENT makes the handler call requestShowLoading, which posts MSG_SHOW_LOADING, so
        // the loading view appears after two passes through the queue.
        handler.sendEmptyMessage(handler.SHOW_PERCENT);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        Logger2.e(LOG_TAG + " onMediaInfoBufferingEnd");
        handler.sendEmptyMessage(handler.HIDE_PERCENT);
    }

    @Override
    public void setNoNetworkErr() {

    }

    /**
     * 恢复到控制条没有显示的状态
     */
    public void hideControls() {
        // Hides the controls only when they are visible and not pinned. The seek bar refresh loop
        // is removed first so it cannot show them again.
        Logger2.e(LOG_TAG + " hide");
        if (controlsVisible && !keepVisible) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            try {
                setVisibility(View.GONE);
            } catch (Exception e) {
                Logger2.logThrowable(e);
            }
            controlsVisible = false;
        }

        // Whenever the controls end up hidden, the play button and its label stay visible only in
        // state code 4 and are otherwise GONE.
        if (!controlsVisible && playButton != null) {
            int visibility = isPlayingState() ? View.VISIBLE : View.GONE;
            playButton.setVisibility(visibility);
            playWord.setVisibility(visibility);
        }
    }

    public void sendHideLoadingMessage() {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    public void showPlayIcon() {
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.ic_ng_video_play);
        playWord.setText(R.string.word_play);
    }

    public void sendShowLoadingMessage() {
        handler.sendEmptyMessage(MSG_SHOW_LOADING);//默认显示loading效果
    }

    @Override
    public void touch2seek() {
        // Shows the play button and label. It does not touch the rest of the controls.
        if (rootView != null) {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                playWord.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initState() {
        Logger2.e(LOG_TAG + " initState");
    }

    @Override
    public void initView() {
        Logger2.e(LOG_TAG + " initView");
        if (rootView == null) {
            // With no inflated layout there is nothing to initialise, so the player is told
            // through onException with these two codes and setup stops.
            if (playerControl != null) {
                playerControl.onException(4099, 4353);
            }
            return;
        }

        // Both flags come from the player. Without a player, the previous values (title shown, no
        // initial state) are kept.
        if (playerControl != null) {
            showTitle = playerControl.showTitle();
            showInitState = playerControl.showInitStateView();
        }

        int visibility = showInitState ? View.VISIBLE : View.GONE;
        // The title follows showInitState only when showTitle is true; otherwise it is hidden.
        if (showTitle || titleView == null) {
            if (titleView != null) {
                titleView.setVisibility(visibility);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        setControlLayoutVisibility(visibility);
        notifyControllerVisibility(visibility);
        // playButton and playWord are assumed to exist once rootView does.
        playButton.setVisibility(visibility);
        playWord.setVisibility(visibility);
    }

    @Override
    public void prepareState() {
        // Cleared first so that setEnabled refuses to enable any control until preparedStatus
        // runs.
        prepared = false;
        Logger2.e(LOG_TAG + " prepareState");
        if (playButton == null) {
            return;
        }
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        setEnabled(false);
        sendShowLoadingMessage();
    }

    @Override
    public void preparedStatus() {
        // Set before the early return, so enabling is allowed from now on even without a title
        // view.
        prepared = true;
        Logger2.e(LOG_TAG + " preparedStatus");
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(View.GONE);
        setControlLayoutVisibility(View.GONE);
        notifyControllerVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        // Everything is hidden and loading ends. The controls stay hidden until a tap or
        // setSeekProgress shows them.
        sendHideLoadingMessage();
    }

    @Override
    public void playingState() {
        Logger2.e(LOG_TAG + " playingState");
        if (rootView == null) {
            return;
        }

        showPauseIcon();
        setEnabled(true);
        // Hides the controls 100 ms after playback starts, through the same MSG_FADE_OUT path that
        // the auto-hide timeout uses.
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        handler.sendMessageDelayed(msg, 100);
        // 重新创建一个更新底部进度条的消息
        scheduleProgressUpdate();
    }

    @Override
    public void pauseState() {
        Logger2.e(LOG_TAG + " pauseState");
        if (rootView == null) {
            return;
        }
        if (playButton == null) {
            return;
        }

        playButton.setVisibility(View.VISIBLE);
        playWord.setVisibility(View.VISIBLE);
        showPlayIcon();
        // 移除自动隐藏控制条的消息
        handler.removeMessages(MSG_FADE_OUT);
    }

    @Override
    public void danmakuContinueState() {

    }

    @Override
    public void completeState() {
        if (rootView == null) {
            return;
        }
        if (playButton == null) {
            return;
        }
        // 隐藏控制条
        hideControls();
        // 隐藏加载框
        sendHideLoadingMessage();
    }

    @Override
    public void replayState() {
        Logger2.e(LOG_TAG + " replayState");
        if (rootView == null) {
            return;
        }

        // Shows the pause icon and enables the controls, then hides the play button and the
        // controls. The bottom bar loop is restarted so progress keeps showing.
        showPauseIcon();
        setEnabled(true);
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
        hideControls();
        // 创建一个新的进度条更新消息
        scheduleProgressUpdate();
    }

    @Override
    public void reset() {
        if (rootView == null) {
            return;
        }
        if (playButton == null) {
            return;
        }
        Logger2.e(LOG_TAG + " reset");

        // The time labels and both bars are assumed to exist whenever playButton does. All of them
        // go back to zero progress and "00:00".
        currentTimeView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);
        showPlayIcon();
        playButton.setVisibility(View.GONE);
        playWord.setVisibility(View.GONE);
    }

    @Override
    public void playErrorState() {
        if (rootView == null) {
            return;
        }
        if (playButton == null) {
            return;
        }

        sendHideLoadingMessage();
        // setEnabled(true) takes effect only if the player had reached preparedStatus before the
        // error.
        setEnabled(true);
        playButton.setVisibility(View.VISIBLE);
        playWord.setVisibility(View.VISIBLE);
        showPlayIcon();
    }

    /**
     * A static handler that holds the controller through a WeakReference, so queued messages keep
     * no strong reference to it. Messages that arrive after the controller has been collected are
     * dropped.
     */
    public static class ControllerHandler extends Handler {

        /**
         * Public so the outer class can post and remove them by name.
         */
        public static final int SHOW_PERCENT = 262;
        public static final int HIDE_PERCENT = 263;
        public static final int HIDE_MUTE2 = 264;
        /**
         * The outer class posts and removes this message as well.
         */
        private static final int MSG_UPDATE_PROGRESS = 5;

        private WeakReference<FeedControllerView> controllerRef;

        public ControllerHandler(FeedControllerView controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (controllerRef == null) {
                return;
            }

            FeedControllerView controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    controller.hideControls();
                    break;
                case MSG_SHOW_PROGRESS:
                    // Refreshes the seek bar, makes sure the layout is visible, and schedules the
                    // next tick only while not seeking, visible and playing. The loop ends on its
                    // own once any of those stops being true.
                    pos = updateProgressFor(controller);
                    try {
                        controller.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger2.logThrowable(e);
                    }

                    if (!isSeeking(controller) && isControlsVisible(controller) && getPlayerControl(controller) != null && getPlayerControl(controller).isPlaying()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Lines the next refresh up with the next whole second. For example, at
                        // 12345 ms the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    // Calls setEnabled(true) on every tick; it takes effect only after
                    // preparation.
                    controller.setEnabled(true);
                    break;
                case SHOW_PERCENT:
                    // Routes through requestShowLoading, which posts MSG_SHOW_LOADING back to this
                    // handler.
                    showLoadingFor(controller);
                    break;
                case HIDE_PERCENT:
                    hideLoadingFor(controller);
                    break;
                case MSG_SHOW_LOADING:
                    // Shows the loading container and starts the Lottie animation.
                    if (getLoadingAnimation(controller) != null) {
                        getLoadingParent(controller).setVisibility(View.VISIBLE);
                        getLoadingAnimation(controller).playAnimation();
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (getLoadingAnimation(controller) != null) {
                        // Hides the loading container and stops the animation. INVISIBLE keeps its
                        // layout space.
                        getLoadingParent(controller).setVisibility(View.INVISIBLE);
                        getLoadingAnimation(controller).cancelAnimation();
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Runs only while the controls are hidden and the player is playing, and is
                    // timed to whole seconds in the same way as MSG_SHOW_PROGRESS.
                    if (getBottomProgressBar(controller) != null) {
                        getBottomProgressBar(controller).setVisibility(View.VISIBLE);
                    }
                    pos = syncBottomProgressFor(controller);
                    if (!isControlsVisible(controller) && getPlayerControl(controller) != null && getPlayerControl(controller).isPlaying()) {
                        msg = obtainMessage(MSG_UPDATE_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Fires 5000 ms after createView unless a tap on the controls removed it first.
                case HIDE_MUTE2:
                    fadeOutMuteButtonFor(controller);
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every queued message and callback, so no timed message reaches
            // the controller after it is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        LottieAnimationView animationView = loadingAnimation;
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // Listeners set to this exist on the scale, play and both mute buttons. The last branch
        // therefore handles the mute buttons.
        int id = view.getId();
        if (id == R.id.scale_button) {
            // Before the fullscreen request is handed to the player as setLeftView, the controls
            // are disabled.
            setEnabled(false);
            if (playerControl != null) {
                playerControl.setLeftView(view);
            }
        } else if (id == R.id.play_btn) {
            if (playerControl != null) {
                playerControl.setRightView(view);
            }
        } else {
            if (playerControl != null) {
                playerControl.setTopBarView(view);
            }
        }
    }

    @Override
    public void createView() {
        super.createView();
        Logger2.e(LOG_TAG + " onCreate");
        // Created before inflation so the handler exists even when inflation fails, since other
        // methods post to it without checks.
        handler = new ControllerHandler(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Inflated without a parent; the caller attaches the result obtained from getView.
            rootView = inflater.inflate(R.layout.player_feed_controller_view, null);
        } catch (Exception e) {
            Logger2.logThrowable(e);
        } catch (OutOfMemoryError e) {
            Logger2.logThrowable(e);
        }

        if (rootView == null) {
            return;
        }

        bottomView = (FrameLayout) rootView.findViewById(R.id.bottom_view);
        // Takes focus so that the tap area receives touch events. Taps on it then toggle the
        // controls through touchListener.
        bottomView.setFocusable(true);
        bottomView.setFocusableInTouchMode(true);
        bottomView.requestFocus();
        bottomView.setOnTouchListener(touchListener);

        maskBlack = rootView.findViewById(R.id.mask_black);
        maskCover = rootView.findViewById(R.id.mask_cover);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        playWord = (TextView) rootView.findViewById(R.id.play_word);

        // Must run after rootView exists, because it looks up the remaining controls inside it.
        initControllerView(rootView);

        // The loading view starts hidden; prepareState or buffering later shows it.
        loadingParent.setVisibility(View.INVISIBLE);
        // The second mute button fades away by itself after 5000 ms unless an earlier tap already
        // removed it.
        handler.sendEmptyMessageDelayed(ControllerHandler.HIDE_MUTE2, 5000);
    }


}
