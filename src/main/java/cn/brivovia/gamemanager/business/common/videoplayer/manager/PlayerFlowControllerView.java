/*
 * Builds and drives the overlay controls of a video player: it inflates a layout with a title,
 * play, mute and fullscreen buttons, a seek bar with time labels, a thin bottom progress bar and a
 * loading indicator, and passes their clicks to a PlayerControl. Every timed UI change goes
 * through one ControllerHandler. Showing the controls starts a seek-bar refresh aligned to whole
 * seconds. Hiding them fades the layout out and then starts the same refresh for the bottom bar.
 * The state callbacks (prepareState, preparedStatus, playingState, pauseState and the rest) switch
 * buttons on and off, and the prepared flag blocks enabling until preparedStatus runs. The
 * constructor calls createView; if inflation fails rootView stays null and most methods return
 * early.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import log.Logger2;

/**
 * 自定义流程控制器
 */
public class PlayerFlowControllerView extends BaseControllerView implements
        View.OnClickListener {

    private static final String TAG = PlayerFlowControllerView.class.getSimpleName();


    private View rootView;


    private ImageView playButton;
    private ImageView muteButton;
    private ImageView scaleButton;


    /**
     * Created in createView and used for every show, hide, loading and progress change, so these
     * UI steps run one after another in the order they were posted.
     */
    private ControllerHandler handler;

    /**
     * These codes share one switch in ControllerHandler with MSG_PROGRESS_UPDATE (5) and the codes
     * 262 to 264, so all of them must stay distinct.
     */
    private static final int MSG_HIDE = 0x1;
    private SeekBar seekBar;

    private static final int MSG_SHOW = 0x2;

    private static final int MSG_SHOW_LOADING = 0x3;
    private static final int MSG_HIDE_LOADING = 0x4;


    private TextView currentTimeView;
    private TextView durationView;
    private TextView titleView;

    private View loadingLayout;
    private View controlLayout;


    private FrameLayout bottomView;
    private ProgressBar bottomProgress;


    private PlayerControl player;

    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * 显示或隐藏标题
     */
    private boolean titleEnabled = true;
    /**
     * player初始化时控制栏的显示隐藏
     */
    private boolean initStateViewEnabled = false;

    /**
     * 视频信息加载进度
     */
    private TextView percentView;


    /**
     * 视频是否准备好播放
     */
    private boolean prepared = false;


    /**
     * 暂停时隐藏播放按钮
     */
    private boolean hidePlayOnPause = false;


    public PlayerFlowControllerView(Context context) {
        this.context = context;
        createView();
    }


    /**
     * Turns posted message codes into UI work on the controller; the two self-rescheduling cases
     * give a once-per-second refresh loop.
     */
    public class ControllerHandler extends Handler {

        public static final int TOGGLE_MEDIACONTROLS = 264;
        public static final int SHOW_PERCENT = 262;
        public static final int HIDE_PERCENT = 263;

        private static final int MSG_PROGRESS_UPDATE = 5;


        /**
         * handleMessage does nothing once this reference is cleared.
         */
        private WeakReference<PlayerFlowControllerView> controllerRef;

        public ControllerHandler(PlayerFlowControllerView controller) {
            controllerRef = new WeakReference<PlayerFlowControllerView>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if (controllerRef == null) return;

            PlayerFlowControllerView controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case MSG_HIDE:
                    controller.hideControls();
                    break;
                case MSG_SHOW:
                    // The position read here sets the delay of the next tick.
                    pos = controller.updateSeekProgress();


                    try {
                        controller.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        Logger2.l(ex.toString());
                    }


                    // The tick repeats only while the user is not dragging, the controls are shown
                    // and the player is playing. With pos 12345 ms the delay is 1000 - 345 = 655
                    // ms, so the next refresh lands on the 13 s boundary, just as the time label
                    // changes.
                    if (!controller.seeking && controller.controllerShown && controller.player != null && controller.player.isPlaying()) {
                        msg = obtainMessage(MSG_SHOW);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    // Has no effect until preparedStatus has set prepared.
                    controller.setEnabled(true);
                    break;
                case MSG_SHOW_LOADING:
                    if (controller.loadingLayout != null) {
                        controller.loadingLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_HIDE_LOADING:
                    if (controller.loadingLayout != null) {
                        controller.loadingLayout.setVisibility(View.INVISIBLE);
                    }
                    break;

                // This loop runs only while the controls are hidden; it uses the same whole-second
                // alignment as MSG_SHOW.
                case MSG_PROGRESS_UPDATE:
                    if (controller.bottomProgress != null) {
                        controller.bottomProgress.setVisibility(View.VISIBLE);
                    }
                    pos = controller.updateBottomProgress();

                    // Only schedule progress update when control is
                    // disabled/hidden and currently is playing
                    if (!controller.controllerShown && controller.player != null && controller.player.isPlaying()) {
                        msg = obtainMessage(MSG_PROGRESS_UPDATE);

                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case SHOW_PERCENT:
                    controller.updateBufferingPercent();
                    break;
                case HIDE_PERCENT:
                    controller.hidePercent();
                    break;
                case TOGGLE_MEDIACONTROLS:
                    // Uses the enclosing instance directly rather than the weak reference.
                    PlayerFlowControllerView.this.toggleMediaControls();
                    break;
            }
        }
    }




    /**
     * If percentView is null it returns before posting the hide-loading message.
     */
    private void hidePercent() {
        if (percentView == null) {
            return;
        }
        percentView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * The percent label is filled only for player type 2, but the loading layout is shown for
     * every type.
     */
    private void updateBufferingPercent() {
        if (player == null || percentView == null) {
            return;
        }
        if (player.getPlayerType() == 2) {
            int bufferPercentage = player.getBufferPercentage();
            Logger2.e(TAG + " setProgress percent = " + bufferPercentage);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText("加载中..." + bufferPercentage + "%");
        }
        showLoading();
    }

    /**
     * Maps playback onto the bar's 0..1000 scale and returns the position in ms for tick
     * alignment. For example, position 90000 of duration 360000 gives 250. When duration is 0 or
     * less, the primary progress is left unchanged.
     */
    private int updateBottomProgress() {
        if (player == null) {
            return 0;
        }


        int position = player.getCurrentPosition();
        int duration = player.getDuration();


        if (bottomProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // A position of 3,000,000 ms times 1000 is larger than the int range, but the
                // quotient is at most 1000 when position does not pass duration.
                bottomProgress.setProgress((int) pos);
            }
            int percent;

            if (player.getPlayerType() == 2) {
                percent = player.getCachedPercentage();
            } else {
                percent = player.getBufferPercentage();
                // A reported 99 is shown as a full buffer.
                if (percent == 99)
                    percent = 100;
            }
            // Percent times 10 fits the 1000 scale; for example, 45% becomes 450.
            bottomProgress.setSecondaryProgress(percent * 10);
        }

        return position;
    }

    /**
     * Called when the controls appear, so the bottom bar loop stops and only the seek bar is
     * refreshed.
     */
    private void hideBottomProgress() {
        if (handler != null) {
            handler.removeMessages(ControllerHandler.MSG_PROGRESS_UPDATE);
        }
        if (bottomProgress != null) {
            bottomProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the child views of the inflated layout. Both bars get a max of 1000 to match the
     * per-mille values computed in updateSeekProgress and updateBottomProgress.
     */
    private void initControllerView(View v) {
        Logger2.e(TAG + " initControllerView");
        controlLayout = v.findViewById(R.id.control_layout);
        loadingLayout = v.findViewById(R.id.loading_layout);
        durationView = (TextView) v.findViewById(R.id.dur);

        muteButton = (ImageView) v.findViewById(R.id.btn_mute);
        muteButton.setImageResource(R.drawable.ic_ng_video_mute_icon);
        muteButton.setOnClickListener(this);


        scaleButton = (ImageView) v.findViewById(R.id.scale_button);

        scaleButton.setImageResource(R.drawable.ic_ng_video_fullscreen_icon);
        // Below API 14 the fullscreen button is hidden and gets no click listener.
        if (Build.VERSION.SDK_INT < 14) {
            scaleButton.setVisibility(View.GONE);
        } else {
            scaleButton.setVisibility(View.VISIBLE);
            scaleButton.requestFocus();
            scaleButton.setOnClickListener(this);
        }

        seekBar = (SeekBar) v.findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            seekBar.setMax(1000);
        }
        currentTimeView = (TextView) v.findViewById(R.id.curr_pos);
        titleView = (TextView) v.findViewById(R.id.title);
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, which formatTime empties before each use.
        formatter = new Formatter(formatBuilder, Locale.getDefault());


        bottomProgress = (ProgressBar) v.findViewById(R.id.bottom_pb);
        bottomProgress.setMax(1000);


        percentView = (TextView) v.findViewById(R.id.percent);
        // Stays hidden until a buffering callback fills it.
        percentView.setVisibility(View.GONE);
    }



    @Override
    public void initState() {
        Logger2.e(TAG + " initState");
    }

    /**
     * Reads the title and initial-state flags from the player. The title is hidden when titles are
     * off; otherwise it follows initStateViewEnabled, as do the control layout and the play
     * button.
     */
    @Override
    public void initView() {
        if (rootView == null) {
            if (player != null) {
                // Reports these two codes to the player when no layout was inflated.
                player.onException(4099, 4353);
            }
            return;
        }
        if (player != null) {
            titleEnabled = player.showTitle();
            initStateViewEnabled = player.showInitStateView();
        }
        int visibility = initStateViewEnabled ? View.VISIBLE : View.GONE;
        if (!titleEnabled && titleView != null) {
            titleView.setVisibility(View.GONE);
        } else if (titleView != null) {
            titleView.setVisibility(visibility);
        }
        setControlLayoutVisibility(visibility);
        notifyControllerVisibility(visibility);
        playButton.setVisibility(visibility);
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void setPlayerControl(PlayerControl player) {
        this.player = player;
    }

    /**
     * Returns early when the layout already has the requested visibility, or when the controls are
     * locked and the request is GONE. VISIBLE fades the layout in over 300 ms. GONE fades it out
     * and only at the end of the fade sets the views to GONE. Any other value just clears the
     * current animation.
     */
    @Override
    public void setVisibility(int visibility) {

        if (controlLayout.getVisibility() == visibility || (controlsLocked && visibility == View.GONE)) {
            return;
        }

        // Stops a fade still in progress before starting the opposite one.
        controlLayout.clearAnimation();


        if (visibility == View.VISIBLE) {

            //動畫顯示
            if (titleEnabled) {
                Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.player_in_from_top);
                inAnim.setFillAfter(true);
                titleView.startAnimation(inAnim);
            }

            controlLayout.setAlpha(0.0f);
            controlLayout.animate().setDuration(300L).alpha(1.0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    })
                    .start();
            // While this is true, toggleMediaControls ignores taps; the listener clears it when
            // the fade ends or is cancelled.
            animating = true;

            if (titleEnabled) {
                titleView.setVisibility(visibility);
            }
            setControlLayoutVisibility(visibility);
            notifyControllerVisibility(visibility);

            // Gives the bottom area a translucent dark backdrop while the controls are visible.
            bottomView.setBackgroundColor(Color.parseColor("#33000000"));
            // The seek bar takes over from the thin bottom bar while the controls are shown.
            hideBottomProgress();
        } else if (visibility == View.GONE) {

            bottomView.setBackgroundResource(0);


            //隐藏动画
            if (titleEnabled) {
                Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.player_out_to_top);
                outAnim.setFillAfter(true);
                titleView.startAnimation(outAnim);
            }

            controlLayout.setAlpha(1.0f);
            controlLayout.animate().setDuration(300L).alpha(0.0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // On cancel only the flag is cleared: the views keep their VISIBLE
                            // state and no bottom-bar updates start.
                            animating = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (titleEnabled) {
                                titleView.clearAnimation();
                            }
                            // Removes the title's fill-after animation before the views are set to
                            // GONE.
                            controlLayout.clearAnimation();


                            if (titleEnabled) {
                                titleView.setVisibility(View.GONE);
                            }
                            setControlLayoutVisibility(View.GONE);
                            // Starts the MSG_PROGRESS_UPDATE loop now that controllerShown is
                            // false.
                            sendProgressMessage();
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    })
                    .start();
            animating = true;
            // The player is told GONE when the fade starts, before the layout is actually gone.
            notifyControllerVisibility(View.GONE);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    private void sendProgressMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(ControllerHandler.MSG_PROGRESS_UPDATE);
        }
    }

    /**
     * Creates the handler before inflating, so showLoading and hideLoading can post even when
     * later lookups fail. Out-of-memory errors during inflation are caught along with exceptions,
     * leaving rootView null.
     */
    @Override
    public void createView() {
        super.createView();
        Logger2.e(TAG + " onCreate");

        handler = new ControllerHandler(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            rootView = inflater.inflate(R.layout.player_flow_controller_view, null);
        } catch (Exception e) {
            Logger2.l(e);
        } catch (OutOfMemoryError e) {
            Logger2.l(e);
        }

        if (rootView == null) return;


        bottomView = (FrameLayout) rootView.findViewById(R.id.bottom_view);
        // Tells single taps from double taps. The first tap records its time and posts a toggle
        // for 250 ms later. A second tap within 200 ms cancels that toggle and calls
        // onDoubleClick. For example, taps at 1000 and 1150 ms form a double tap, but taps at 1000
        // and 1220 ms each post their own toggle.
        bottomView.setOnClickListener(new View.OnClickListener() {

            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (SystemClock.uptimeMillis() - lastClickTime < 200) {

                    if (handler.hasMessages(ControllerHandler.TOGGLE_MEDIACONTROLS)) {
                        handler.removeMessages(ControllerHandler.TOGGLE_MEDIACONTROLS);
                    }


                    if (player != null) {
                        player.onDoubleClick();
                    }

                    // Resetting the time makes a third quick tap count as a new first tap.
                    this.lastClickTime = 0;

                } else {
                    this.lastClickTime = SystemClock.uptimeMillis();

                    handler.sendEmptyMessageDelayed(ControllerHandler.TOGGLE_MEDIACONTROLS, 250);
                }
            }
        });

        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        initControllerView(rootView);
        // INVISIBLE keeps the loading layout's space in the layout while it is hidden.
        loadingLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Compares the player's state with 4, the same value that onClick, setSeekProgress and the
     * seek listener test.
     */
    private boolean isPlayingState() {
        return player != null && player.getCurrState() == 4;
    }

    /**
     * The fullscreen button disables the controls and goes to setLeftView. The play button hides
     * itself in state 4 and goes to setRightView. Any other clicked view, such as the mute button,
     * goes to setTopBarView.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.scale_button) {
            setEnabled(false);
            if (player != null) {
                player.setLeftView(v);
            }
        } else if (id == R.id.play_btn) {
            if (player != null) {
                if (player.getCurrState() == 4) {
                    v.setVisibility(View.GONE);
                }
            }
            if (player != null) {
                player.setRightView(v);
            }


        } else {
            //player是否已经初始化
            if (player != null) {
                player.setTopBarView(v);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages keeps delayed show, hide and progress ticks from touching
        // the views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Disabling is always applied, but enabling is ignored until preparedStatus sets prepared. For
     * example, setEnabled(true) called before preparedStatus changes nothing.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (rootView == null) return;

        if (titleView == null) {
            return;
        }
        if (enabled && !prepared) return;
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


    @Override
    public void touch2seek() {

        if (rootView == null) return;


        if (playButton == null) {
            return;
        }

        // Only makes the play button visible; the controls are left as they are.
        playButton.setVisibility(View.VISIBLE);


    }

    @Override
    public void danmakuContinueState() {


    }

    @Override
    public void setScreenLock(boolean locked) {


    }

    private void setControlLayoutVisibility(int visibility) {
        controlLayout.setVisibility(visibility);
    }


    /**
     * 实现 BaseControllerView 返回的方法
     */


    @Override
    public void prepareState() {

        // Cleared before the null check, so enabling stays blocked even when the views are
        // missing.
        prepared = false;

        Logger2.e(TAG + " prepareState");


        if (playButton == null) {
            return;
        }

        playButton.setVisibility(View.GONE);
        setEnabled(false);
        showLoading();

    }

    @Override
    public void preparedStatus() {

        // From here on, setEnabled(true) calls take effect.
        prepared = true;

        Logger2.e(TAG + " preparedStatus");

        if (titleView == null) {
            return;
        }


        titleView.setVisibility(View.GONE);
        setControlLayoutVisibility(View.GONE);
        notifyControllerVisibility(View.GONE);

        playButton.setVisibility(View.GONE);
        hideLoading();


    }

    @Override
    public void playingState() {

        Logger2.e(TAG + " playingState");

        if (rootView == null) return;

        hidePlayButton();
        setEnabled(true);
        // The controls fade out 100 ms after playback starts, and the bottom bar loop begins.
        Message msg = handler.obtainMessage(MSG_HIDE);
        handler.sendMessageDelayed(msg, 100);
        sendProgressMessage();
    }

    @Override
    public void pauseState() {
        Logger2.e(TAG + " pauseState");

        if (rootView == null || playButton == null) {
            return;
        }

        // The flag set by setTouchEnabled applies to one pause only and is reset here.
        if (hidePlayOnPause) {
            hidePlayOnPause = false;
            playButton.setVisibility(View.GONE);

        } else {
            playButton.setVisibility(View.VISIBLE);
        }
        setPlayIcon();
        // A pending hide is cancelled so the controls stay up while paused.
        handler.removeMessages(MSG_HIDE);
    }

    @Override
    public void replayState() {
        Logger2.e(TAG + " replayState");

        if (rootView == null) return;

        hidePlayButton();
        setEnabled(true);
        playButton.setVisibility(View.GONE);
        // Hiding goes through hideControls so controllerShown is cleared before the bottom bar
        // loop is started.
        hideControls();
        sendProgressMessage();
    }

    /**
     * 播放出错
     */
    @Override
    public void playErrorState() {


        if (rootView == null || playButton == null) {
            return;
        }
        hideLoading();
        setEnabled(true);
        playButton.setVisibility(View.VISIBLE);
        setPlayIcon();
    }

    @Override
    public void setNoNetworkErr() {

    }


    @Override
    public void reset() {

        if (rootView == null || playButton == null) {
            return;
        }
        Logger2.e(TAG + " reset");


        // Matches the two-digit minute:second output of formatTime for zero.
        currentTimeView.setText("00:00");
        durationView.setText("00:00");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);

        setPlayIcon();
        playButton.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {

        if (rootView == null) return;
        if (titleView == null) {
            return;
        }

        titleView.setText(title);
    }

    @Override
    public void setSubtitle(String subTitle) {

    }

    @Override
    public void onMediaInfoBufferingStart() {
        Logger2.e(TAG + " onMediaInfoBufferingStart");


        // Posted rather than run directly, so the percent and loading updates happen in order with
        // other queued UI work.
        handler.sendEmptyMessage(ControllerHandler.SHOW_PERCENT);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        Logger2.e(TAG + " onMediaInfoBufferingEnd");
        handler.sendEmptyMessage(ControllerHandler.HIDE_PERCENT);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (player == null) {
            return;
        }

        if (percentView == null) {
            return;
        }


        // Only player type 2 shows the percent it reports here.
        if (player.getPlayerType() != 2) {
            return;
        }

        percentView.setVisibility(View.VISIBLE);
        percentView.setText("加载中..." + (percent) + "%");


        // Posts a show only when the loading layout is not already visible, to avoid queuing
        // repeat messages on every update.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            showLoading();
        }


    }

    @Override
    public int getVisibility() {
        return controlLayout.getVisibility();
    }

    /**
     * Marks the controls as shown and posts MSG_SHOW, which fades them in and starts the seek-bar
     * loop. Outside state 4 a non-zero timeout replaces any pending hide; for example, show()
     * passes 3000 and the controls fade out after 3 s. A timeout of 0 leaves any existing hide in
     * place. In state 4 any pending hide is cancelled.
     */
    @Override
    public void setSeekProgress(int timeout) {

        if (rootView == null) return;

        if (!controllerShown) {
            // When the controls were hidden, the labels are refreshed at once so they are current
            // when the fade-in starts.
            updateSeekProgress();
        }
        updatePlayButton();
        controllerShown = true;

        handler.sendEmptyMessage(MSG_SHOW);

        if (player == null) return;

        if (player.getCurrState() != 4) {
            Message msg = handler.obtainMessage(MSG_HIDE);
            if (timeout != 0) {
                handler.removeMessages(MSG_HIDE);
                handler.sendMessageDelayed(msg, timeout);
            }
        } else {
            handler.removeMessages(MSG_HIDE);
        }
    }

    public void updatePlayButton() {
        if (player != null && player.isPlaying()) {
            hidePlayButton();
        } else {
            setPlayIcon();
        }

    }

    @Override
    public void show() {
        setSeekProgress(3000);
    }

    @Override
    public void completeState() {
        if (rootView == null || playButton == null) return;
        // Hides the controls and the loading indicator but leaves the play button to hideControls'
        // own rule.
        hideControls();
        hideLoading();

    }


    @Override
    public void showCompletionView() {

    }

    @Override
    public void showErrorView() {

    }


    @Override
    public void hideMaskCoverImg() {

    }


    @Override
    public void setDanmakuAlpha(int alpha) {

        if (controlLayout != null) {
            // The argument goes straight to setVisibility, so only View.VISIBLE or View.GONE
            // change anything.
            setVisibility(alpha);
        }
    }

    @Override
    public void setTouchEnabled(boolean canHidePlayOnClick) {
        // Read and then cleared by the next pauseState.
        hidePlayOnPause = canHidePlayOnClick;
    }

    @Override
    public void setBufferPercentage(int marginBottom) {
        //设置底部视频播放进度条的位置。
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) (bottomProgress.getLayoutParams());
        lp.bottomMargin = marginBottom;
        bottomProgress.setLayoutParams(lp);
    }


    @Override
    public void onBatteryLevelChanged(int level) {

    }


    @Override
    public void setBottomBarVisible(boolean visible) {

    }


    @Override
    public boolean isScreenLock() {
        return false;
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        if (muteButton != null) {
            muteButton.setImageResource(isMute ? R.drawable.ic_ng_video_mute_icon : R.drawable.ic_ng_video_sound_icon);
        }
    }

    /**
     * True from setSeekProgress until hideControls. It decides whether the MSG_SHOW loop or the
     * MSG_PROGRESS_UPDATE loop keeps rescheduling.
     */
    private boolean controllerShown;

    /**
     * 控制栏动画是否进行中
     */
    private boolean animating = false;

    /**
     * 控制栏是否锁定
     */
    private boolean controlsLocked = false;

    /**
     * 调整进度条
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        // Kept between callbacks so onStopTrackingTouch can apply the last dragged position once.
        int seekPosition = 0;
        boolean seekChanged = false;

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (player == null) return;
            if (!fromUser) return;
            // Converts per-mille progress to ms; for example, duration 240000 at progress 500
            // gives 120000. The long cast keeps the product from overflowing.
            seekPosition = (int) ((long) player.getDuration() * progress / 1000L);
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(seekPosition));
            }

            seekChanged = true;
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (player == null) {
                return;
            }
            // A one-hour timeout keeps the controls up during the drag, and seeking makes
            // updateSeekProgress leave the thumb alone.
            setSeekProgress(3600000); //拖动时控制栏保持显示
            seeking = true;
            handler.removeMessages(MSG_SHOW);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (player == null) {
                return;
            }
            if (seekChanged) {
                seekChanged = false;
                // Hands the chosen position in ms to the player.
                player.setControllerState(seekPosition);

                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime(seekPosition));
                }


                if (player != null && player.getCurrState() == 4) {
                    if (playButton != null) {
                        // In state 4 this runs the play button's own click path.
                        playButton.callOnClick();
                    }
                }
            }
            seeking = false;
            updateSeekProgress();
            updatePlayButton();


            // Restarts the normal 3 s hide timer and posts MSG_SHOW again, since that message was
            // removed when the drag started.
            setSeekProgress(3000);
            controllerShown = true;
            handler.sendEmptyMessage(MSG_SHOW);
        }
    };
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean seeking;

    /**
     * 更新进度条和时间显示
     */
    private int updateSeekProgress() {
        // Returning 0 during a drag keeps the thumb and labels where the user put them; MSG_SHOW
        // then waits a full 1000 ms.
        if (player == null || seeking) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // Same per-mille mapping as the bottom bar; for example, position 30000 of
                // duration 120000 gives 250.
                seekBar.setProgress((int) pos);
            }
            int percent;

            if (player.getPlayerType() == 2) {
                percent = player.getCachedPercentage();
            } else {
                percent = player.getBufferPercentage();
                if (percent == 99)
                    percent = 100;
            }
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Shows hours only when there are any: 3725000 ms gives 1:02:05, while 125000 ms gives 02:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder must be emptied, or the new text would be appended to the previous
        // result.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }


    /**
     * Ignored while a fade is running. When a player is set, it first runs the play button's click
     * handler, then hides the controls if visible or shows them for 3 s.
     */
    private void toggleMediaControls() {
        Logger2.e(TAG + " toggleMediaControlsVisiblity");
        if (animating) return;
        //player是否已经初始化
        if (player != null) {
            if (playButton != null) {
                playButton.callOnClick();
            }
        }

        // if the mediacontrols are not visible, they become visible and send
        // a message to be hidden in 3 seconds
        if (getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            show();
        }
    }

    public void hideControls() {

        Logger2.e(TAG + " hide");


        // Hides only when the controls are shown and not locked, and cancels the pending refresh
        // tick first.
        if (controllerShown && !controlsLocked) {
            handler.removeMessages(MSG_SHOW);
            try {
                setVisibility(View.GONE);
            } catch (Exception e) {
                Logger2.l(e);
            }

            controllerShown = false;
        }


        if (!controllerShown) {
            if (playButton != null) {
                // Once the controls are hidden, the play button is VISIBLE in state 4 and GONE
                // otherwise.
                playButton.setVisibility(isPlayingState() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void notifyControllerVisibility(int visibility) {
        if (player != null) {
            player.onControllerViewVisibilityChanged(visibility);
        }
    }

    /**
     * 显示加载视图
     */
    public void showLoading() {
        // Posted, so the loading layout changes after the work already queued on the handler.
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public void hideLoading() {

        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    public void setPlayIcon() {

        if (playButton == null) {
            return;
        }
        playButton.setImageResource(R.drawable.ic_ng_video_play);
    }

    private void hidePlayButton() {
        if (playButton == null) {
            return;
        }
        playButton.setVisibility(View.GONE);
    }

}
