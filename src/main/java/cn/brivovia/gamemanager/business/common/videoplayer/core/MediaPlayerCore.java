/*
 * Builds a FrameLayout that hosts a PlayerVideoView surface and a VideoControllerFacade and relays
 * between them, the screen's click listeners and a PlayerCallback. Callers set fields such as
 * surface type, system-player flag, sub-business and danmaku switch first, then call
 * initWithScreenType or initWithScreenTypeAndScene, which creates the video view, controller and
 * PlayerStateRecorder. Until then, the null-guarded methods do nothing or return 0, false or -1.
 * Overridden player callbacks push numeric state codes to the recorder, update the controller and
 * forward to the callback, while a weakly held Handler switches the video background between black
 * and transparent on timed messages. destroyPlayer tears everything down in a fixed order and
 * drops the views and context.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import player.ControlViewListener;
import log.Logger2;
import app.module2.ModuleType;
import app.network.HttpUtils;
import app.network.NetworkUtil;
import player.PlayerCallback;
import app.player.state.PlayerStateRecorder;
import app.video2.VolumeManager;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.manager.PlayerControl;
import cn.brivovia.gamemanager.business.common.videoplayer.manager.VideoControllerFacade;
import cn.brivovia.gamemanager.business.common.videoplayer.view.PlayerVideoView;
import cn.brivovia.library.util.ToastUtils;

import com.norrirel.videoplayer.api.IMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MediaPlayerCore extends FrameLayout implements PlayerControl,
    ControlViewListener {
    /**
     * Prefixed to every Logger2.log message in this class so the entries can be filtered together.
     */
    private static final String TAG = "NGVideoPlayer" + MediaPlayerCore.class.getSimpleName();
    /**
     * Set by the constructors and set to null by destroyPlayer, so calls that need a Context after
     * teardown get null.
     */
    private Context context;
    private View.OnClickListener doubleClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener backListener;
    private View.OnClickListener zoomListener;
    private View.OnClickListener centerPlayListener;
    private View.OnClickListener downloadListener;
    private PlayerCallback playerCallback;
    public String title;
    public String videoPath;
    /**
     * Height used by default screen mode 0; the value 0 means unset, and setVideoScaleType then
     * falls back to HttpUtils.getPopupWidth.
     */
    private int defaultHeight;
    /**
     * Created on the first setVideoAreaSize call and reused afterwards, so this view keeps one
     * LayoutParams instance whose width and height are overwritten.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Created in initContext and never replaced; destroyPlayer only clears its queue, so it can
     * still take messages after teardown.
     */
    public BackgroundHandler handler;

    public VideoControllerFacade controller;
    public PlayerVideoView videoView = null;
    /**
     * Read by onCreatePlayer and setScreenType; 1 is the value for which back clicks queue a black
     * background, and 0, 1, 2, 3 each pick a layout in setScreenType.
     */
    public int screenType = 0;
    /**
     * Delay in milliseconds before MSG_DANMAKU clears the background after play starts; public, so
     * callers may change it between calls.
     */
    public int delayMillis = 100;
    /**
     * Exists only after onCreatePlayer; getCurrState returns -1 while it is null.
     */
    private PlayerStateRecorder stateRecorder;
    /**
     * Passed to the controller whenever its view is (re)initialized, so it must be set before
     * onCreatePlayer or a screen-type change to take effect.
     */
    private boolean needDanmakuSwitch = false;
    /**
     * Read only once, when onCreatePlayer initializes the video view.
     */
    private boolean onlySystemPlayer = false;
    /**
     * Read only by onCreatePlayer, so setSufaceType after creation changes just what getSufaceType
     * reports.
     */
    private int surfaceType = 1;
    /**
     * Starts as true, so a freshly created player is muted; the first mute-button click in
     * setTopBarView unmutes it.
     */
    private boolean volumeMute = true;
    @ModuleType
    private String subBusiness;

    /**
     * Static, and holds the view through a WeakReference, so pending delayed messages do not keep
     * a destroyed view reachable; if the view has been collected, messages are dropped.
     */
    public static class BackgroundHandler extends Handler {
        private WeakReference<MediaPlayerCore> coreRef;

        /**
         * Uses the no-argument Handler constructor, so it is bound to the looper of the thread
         * that constructs the view.
         */
        public BackgroundHandler(MediaPlayerCore c) {
            this.coreRef = new WeakReference<MediaPlayerCore>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerCore c = this.coreRef.get();
            if (c == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DANMAKU: {
                    if (c.videoView != null) {
                        c.videoView.setBackgroundColor(0);
                    }
                    break;
                }
                case MSG_BLACK_BACKGROUND: {
                    if (c.videoView != null) {
                        c.videoView.setBackgroundColor(Color.BLACK);
                    }
                    break;
                }
                // Removing pending MSG_BLACK_BACKGROUND first stops an earlier queued black
                // request from running after this clear and hiding the picture again.
                case MSG_CLEAR_BACKGROUND: {
                    removeMessages(MSG_BLACK_BACKGROUND);
                    if (c.videoView != null) {
                        c.videoView.setBackgroundColor(0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 清除播放器背景
     */
    public static final int MSG_DANMAKU = 5;
    /**
     * 播放器不显示图像
     */
    public static final int MSG_BLACK_BACKGROUND = 8;
    /**
     * 播放器恢复默认
     */
    public static final int MSG_CLEAR_BACKGROUND = 9;

    /**
     * 全屏模式
     */
    private void switchFullScreenMode() {
        Logger2.log(TAG + " switchFullScreenMode");
        setVideoScaleType(1);
    }

    /**
     * 竖屏
     */
    private void switchFullPortraitScreenMode() {
        Logger2.log(TAG + " switchFullPortraitScreenMode");
        setVideoScaleType(2);
    }

    /**
     * 默认模式
     */
    private void switchDefaultScreenMode() {
        Logger2.log(TAG + " switchDefaultScreenMode");
        setVideoScaleType(0);
    }

    /**
     * Mode 3 fills the parent, the same as the full-screen modes.
     */
    private void switchBannerScreenMode() {
        Logger2.log(TAG + " switchBannerScreenMode");
        setVideoScaleType(3);
    }

    /**
     * 切换网络播放处理
     */
    private void switchNetworkPlay() {
        Logger2.log(TAG + " switchNetworkPlay ->");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showLongMessage(context, "");
            if (stateRecorder != null) {
                stateRecorder.changeState(16777221);
            }
            return;
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777239);
        }
    }

    /**
     * Runs from setPrepareingState; despite its name it starts loading videoPath directly, with no
     * network check.
     */
    private void checkNetwork2Play() {
        Logger2.log(TAG + " checkNetwork2Play");
        playFirstVideo();
    }

    /**
     * 关闭播放视图
     */
    private void closePlayer() {
        Logger2.log(TAG + " closePlayer");
        if (videoView != null) {
            videoView.closePlayer();
        }
    }

    /**
     * 播放第一次视频
     */
    private void playFirstVideo() {
        // Reads videoPath at call time, so the path stored by reset or setVPath is what gets
        // loaded.
        Logger2.log(TAG + " first2PlayVideo");
        playVideo(videoPath);
    }

    /**
     * 保存上下文并创建消息处理器
     */
    private void initContext(Context context) {
        // Runs from both constructors; the player objects themselves are built later by
        // onCreatePlayer.
        this.context = context;
        handler = new BackgroundHandler(this);
    }

    /**
     * 显示模式
     */
    private void setVideoScaleType(int mode) {
        // Maps a screen type to a size for this view: 1, 2 and 3 fill the parent, 0 fills the
        // width with the default height, and other values leave the size unchanged.
        switch (mode) {
            case 1:
                setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 2:
                setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 0:
                // Example: with setDefaultHeight never called, defaultHeight is 0 and the height
                // becomes HttpUtils.getPopupWidth(context); after setDefaultHeight(600) it is 600.
                int defaultHeightTmp = defaultHeight == 0 ? HttpUtils.getPopupWidth(context) : defaultHeight;
                setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeightTmp);
                break;
            case 3:
                setVideoAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
    }

    private void notifyPlayerPause() {
        if (playerCallback != null) {
            playerCallback.onPlayerPause();
        }
    }

    private void notifyPlayerPlay() {
        if (playerCallback != null) {
            playerCallback.onPlayerPlay();
        }
    }

    /**
     * A null or empty path shows a toast, sends a state code and returns without touching the
     * video view; otherwise the path is handed to the video view, which then requests focus.
     */
    public void playVideo(String vPath) {
        Logger2.log(TAG + " playVideo vPath = " + vPath);
        if (TextUtils.isEmpty(vPath)) {
            ToastUtils.showLongMessage(context, "");
            if (stateRecorder != null) {
                stateRecorder.changeState(16777222);
            }
            return;
        }
        if (videoView != null) {
            videoView.setVideoPath(vPath);
            videoView.requestFocus();
        }
    }

    /**
     * 重播
     */
    public void rePlay() {
        Logger2.log(TAG + " rePlay");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777252);
        }
    }

    /**
     * 释放播放器VideoView
     */
    public void releaseVideoView() {
        // Playback is stopped before the state change and the view removal, so the recorder sees
        // the state change while the view is still attached.
        Logger2.log(TAG + " removeVideoView");
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777251);
        }
        if (videoView != null) {
            videoView.removeVideoView();
        }
    }

    /**
     * Stops playback, seeks to 0 and then to goheadLength, sends two state codes, resets the
     * controller, stores vPath and sends the preparing state code. It does not load vPath itself;
     * setPrepareingState later reads the stored path.
     */
    public void reset(String vPath, int goheadLength) {
        Logger2.log(TAG + " reset vPath = " + vPath);
        if (stateRecorder != null) {
            stateRecorder.changeState(16777237);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            // Both seeks are non-accurate; goheadLength is in the same unit as seekToPosition,
            // milliseconds.
            videoView.seekTo(0, false);
            videoView.seekTo(goheadLength, false);
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777217);
        }
        if (controller != null) {
            controller.resetController();
        }
        videoPath = vPath;
        notifyStatePreparing();
    }

    /**
     * 修正媒体的位置
     */
    public void seekToPosition(int msec) {
        if (videoView != null) {
            videoView.seekTo(msec, false);
        }
    }

    /**
     * Same as seekToPosition but lets the caller choose accurate seeking.
     */
    public void seekToPositionAccurate(int msec, boolean isAccurate) {
        if (videoView != null) {
            videoView.seekTo(msec, isAccurate);
        }
    }

    /**
     * Asks the controller to show its completion view; a no-op before onCreatePlayer.
     */
    public void pauseControls() {
        if (controller != null) {
            controller.showCompletionView();
        }
    }

    /**
     * Asks the controller to show its error view; a no-op before onCreatePlayer.
     */
    public void resumeControls() {
        if (controller != null) {
            controller.showErrorView();
        }
    }

    public void setControllerVisible(boolean isVisible) {
        if (controller != null) {
            controller.setBottomBarVisible(isVisible);
        }
    }

    public void setControllerDataSource(String title) {
        if (controller != null) {
            controller.setSubtitle(title);
        }

    }

    public void notifyLoadingState() {
        if (stateRecorder != null) {
            stateRecorder.changeState(16777248);
        }
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * Delegates to the controller, which owns the actual visibility state.
     */
    public void toggleControllerVisibility() {
        if (controller != null) {
            controller.toggleVisibility();
        }
    }

    /**
     * Forwards to controller.touchToSeek; this class adds nothing else.
     */
    public void showControls() {
        if (controller != null) {
            controller.touchToSeek();
        }
    }

    /**
     * Top-bar click entry point. A back click in screen type 1 queues a black background. A mute
     * click flips volumeMute and pushes the new value to the video view, the controller,
     * VolumeManager and the callback. The registered click listener then runs for every view,
     * including back and mute.
     */
    @Override
    public void setTopBarView(View v) {
        int id = v.getId();
        if (R.id.back_btn == id) {
            if (screenType == 1) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_BLACK_BACKGROUND, 0);
                }
            }
        } else if (R.id.btn_mute == id
                || R.id.btn_mute2 == id) {
            // Example: starting from the default true, the first click sets false and unmutes all
            // four receivers below.
            volumeMute = !volumeMute;
            videoView.setVolumeMute(volumeMute);
            controller.setVolumeMute(volumeMute);
            VolumeManager.setVolumeMuted(1, volumeMute);
            if (playerCallback != null) {
                playerCallback.onSetVolumeMute(volumeMute);
            }
        }
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Bottom-bar clicks go only to the "more" listener; hasMoreBtn reports whether one is set.
     */
    @Override
    public void setBottomBarView(View v) {
        if (moreClickListener != null) {
            moreClickListener.onClick(v);
        }
    }

    /**
     * Center-view clicks go to the download listener.
     */
    @Override
    public void setCenterView(View v) {
        if (downloadListener != null) {
            downloadListener.onClick(v);
        }
    }

    /**
     * Right-view clicks first send a state code to the recorder, then notify the center-play
     * listener.
     */
    @Override
    public void setRightView(View v) {
        if (stateRecorder != null) {
            stateRecorder.changeState(16777218);
        }
        if (centerPlayListener != null) {
            centerPlayListener.onClick(v);
        }
    }

    @Override
    public void setLeftView(View v) {
        if (zoomListener != null) {
            zoomListener.onClick(v);
        }
    }

    /**
     * Treats the argument as a position in milliseconds and seeks there non-accurately, then sends
     * a state code; the log line labels it as onSeekTo.
     */
    @Override
    public void setControllerState(int why) {
        Logger2.log(TAG + " onSeekTo msec = " + why);
        if (videoView != null) {
            videoView.seekTo(why, false);
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777232);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (videoView != null) {
            return videoView.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public int getCachedPercentage() {
        if (videoView != null) {
            return videoView.getCachedPercentage();
        }
        return 0;
    }

    /**
     * Returns -1 before onCreatePlayer, which lets markPlayStart test the state without checking
     * the recorder for null.
     */
    @Override
    public int getCurrState() {
        if (stateRecorder != null) {
            return stateRecorder.getCurrState();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    @Override
    public int getPlayerType() {
        if (videoView != null) {
            return videoView.getPlayerType();
        }
        return 0;
    }

    public int getSufaceType() {
        return surfaceType;
    }

    public String getTitle() {
        return title;
    }

    public String getVPath() {
        return videoPath;
    }

    public int getVideoHeight() {
        if (videoView != null) {
            return videoView.getVideoHeight();
        }
        return 0;
    }

    public PlayerVideoView getVideoView() {
        return videoView;
    }

    public int getVideoWidth() {
        if (videoView != null) {
            return videoView.getVideoWidth();
        }
        return 0;
    }

    /**
     * True only when a "more" listener is registered, so the controller can hide the button
     * otherwise.
     */
    @Override
    public boolean hasMoreBtn() {
        return moreClickListener != null;
    }

    /**
     * Passes the flag to controller.setScreenLock.
     */
    public void setControllerFullScreen(boolean full) {
        if (controller != null) {
            controller.setScreenLock(full);
        }
    }

    /**
     * Always false in this class.
     */
    public boolean isDanmakuSupported() {
        return false;
    }

    @Override
    public boolean isImeShow() {
        if (null != playerCallback) {
            return playerCallback.isImeShow();
        }
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        if (videoView != null) {
            return videoView.isInPlaybackState();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * Delegates to the callback; false when none is set.
     */
    @Override
    public boolean isVid() {
        Logger2.debug("");
        if (null != playerCallback) {
            return playerCallback.isVid();
        }
        return false;
    }

    /**
     * 释放控制器
     */
    public void releaseController() {
        if (controller != null) {
            controller.onDestroy();
        }

    }

    /**
     * 隐藏弹层
     */
    public void pauseController() {
        if (controller != null) {
            controller.hideMaskCover();
        }
    }

    /**
     * Returns the controller's screen-lock flag, false before onCreatePlayer.
     */
    public boolean isControllerShown() {
        if (controller != null) {
            return controller.isScreenLocked();
        }
        return false;
    }

    /**
     * Only stores the context and creates the handler; nothing plays until initWithScreenType or
     * initWithScreenTypeAndScene runs.
     */
    public MediaPlayerCore(Context context) {
        super(context);
        initContext(context);
    }

    public MediaPlayerCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * In screen type 1 a black background is queued first; then the callback and after it the back
     * listener receive the click, in that order.
     */
    @Override
    public void onBackBtnClick(View v) {
        if (screenType == 1) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_BLACK_BACKGROUND, 0);
            }

        }
        if (null != playerCallback) {
            playerCallback.onBackBtnClick(v);
        }

        if (backListener != null) {
            backListener.onClick(v);
        }
    }

    @Override
    public void onBottomViewTouch() {
        if (playerCallback != null) {
            playerCallback.onBottomViewTouch();
        }
    }

    /**
     * Buffer progress goes to the controller first, then to the callback.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (controller != null) {
            controller.notifyBufferingUpdate(percent);
        }
        if (playerCallback != null) {
            playerCallback.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger2.debug("");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777234);
        }
        if (playerCallback != null) {
            playerCallback.onCompletion(mp);
        }
    }

    @Override
    public void onControllerViewVisibilityChanged(int visibility) {
        if (playerCallback != null) {
            playerCallback.onControllerViewVisibilityChanged(visibility);
        }
    }

    @Override
    public void onDoubleClick() {
        if (doubleClickListener != null) {
            doubleClickListener.onClick(this);
        }
    }

    /**
     * Sends a state code, forwards to the callback and returns true for every error.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger2.debug("" + what + "" + extra);
        if (stateRecorder != null) {
            stateRecorder.changeState(16777233);
        }
        if (playerCallback != null) {
            playerCallback.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onException(int what, int extra) {
        if (playerCallback != null) {
            playerCallback.onException(what, extra);
        }
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        Logger2.debug("");
        if (controller != null) {
            controller.notifyBufferingEnd();
        }
        if (playerCallback != null) {
            playerCallback.onMediaInfoBufferingEnd();
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {
        Logger2.debug("");
        if (controller != null) {
            controller.notifyBufferingStart();
        }
        if (playerCallback != null) {
            playerCallback.onMediaInfoBufferingStart();
        }
    }

    /**
     * Reports this failure through the same error state code and callback as onError, but with a
     * null player and zero codes, so callback.onError must accept a null player.
     */
    @Override
    public void onPlayingError() {
        Logger2.debug("");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777233);
        }
        if (playerCallback != null) {
            playerCallback.onError(null, 0, 0);
        }
    }

    /**
     * Sends the prepared state code before the callback runs, so the callback sees the updated
     * recorder state.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger2.debug("");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777224);
        }
        if (playerCallback != null) {
            playerCallback.onPrepared(mp);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger2.debug("");
        if (playerCallback != null) {
            playerCallback.onSeekComplete(mp);
        }
    }

    @Override
    public void onSeekTo(int duration, boolean play, boolean speed) {
        Logger2.debug("" + duration + "" + play + "" + speed);
        if (playerCallback != null) {
            playerCallback.onSeekTo(duration, play, speed);
        }
    }

    /**
     * Touch-seek start and end each send their own state code; the seek itself comes through
     * setControllerState.
     */
    @Override
    public void onTouch2seek() {
        if (stateRecorder != null) {
            stateRecorder.changeState(16777240);
        }
    }

    @Override
    public void onTouch2seekEnd() {
        if (stateRecorder != null) {
            stateRecorder.changeState(16777241);
        }
    }

    /**
     * Builds the player in a fixed order: video view (with onlySystemPlayer, surfaceType and
     * subBusiness read now), callback link, black background, mute, then controller, surface
     * attachment, controller view, mute again, and finally the recorder with its initial state.
     * The recorder comes last, so the state-sending methods do nothing until the whole setup is
     * done.
     */
    public void onCreatePlayer() {
        Logger2.log(TAG + " onCreate");
        videoView = new PlayerVideoView(context);
        videoView.initVideoView(onlySystemPlayer, surfaceType, subBusiness);
        videoView.setMyVideoViewCallBack(this);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setVolumeMute(volumeMute);
        controller = new VideoControllerFacade(context);
        // Only the video view's surface view is added as a child of this layout.
        addView(videoView.getSurfaceView());
        controller.initControllerView(screenType, this, needDanmakuSwitch, this);
        controller.setVolumeMute(volumeMute);
        stateRecorder = new PlayerStateRecorder(this);
        stateRecorder.changeState(16777217);
    }

    /**
     * 初始化视频播放器
     *
     * @param screenType-屏幕类型
     */
    public void initWithScreenType(int screenType) {
        this.screenType = screenType;
        onCreatePlayer();
    }

    /**
     * The display scene mode can only be applied after onCreatePlayer has created videoView.
     */
    public void initWithScreenTypeAndScene(int screenType, int displaySceneMode) {
        this.screenType = screenType;
        onCreatePlayer();
        videoView.setVideoDisplaySceneMode(displaySceneMode);
    }

    /**
     * Destroys the controller and nulls it, sends a state code, closes the player, tells the
     * callback, drops the video view, sends the initial state code, clears all handler messages,
     * removes child views and drops the context. stateRecorder and handler stay set, so later
     * calls can still reach them.
     */
    public void destroyPlayer() {
        Logger2.log(TAG + " onDestroy");
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777237);
        }
        closePlayer();
        if (playerCallback != null) {
            playerCallback.onPlayerDestroy();
        }
        videoView = null;
        if (stateRecorder != null) {
            stateRecorder.changeState(16777217);
        }
        if (handler != null) {
            // Passing null removes every pending message, including delayed background changes.
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
        context = null;
    }

    /**
     * Passes the value to controller.setBufferPercent.
     */
    public void setBottomProgressBarBottomMargin(int margin) {
        if (controller != null) {
            controller.setBufferPercent(margin);
        }
    }

    public void setCompleteState() {
        if (controller != null) {
            controller.onPlayComplete();
        }
    }

    /**
     * Same sequence as setPlayState, except the delayed controller call is onDanmakuContinue.
     */
    public void setDanmakuContinueStatus() {
        Logger2.log(TAG + " setDanmakuContinueStatus");
        if (videoView != null) {
            videoView.start();
        }
        if (handler != null) {
            // Removing first leaves only one pending MSG_DANMAKU, so repeated calls just restart
            // the delay.
            handler.removeMessages(MSG_DANMAKU);
            handler.sendEmptyMessageDelayed(MSG_DANMAKU, delayMillis);
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // The check matters because destroyPlayer can set controller to null during the
                // 500 ms delay, and this posted runnable is not removed.
                if (controller != null) {
                    controller.onDanmakuContinue();
                }
            }
        }, 500);
        notifyPlayerPlay();
    }

    public void setDefaultHeight(int height) {
        defaultHeight = height;
    }

    /**
     * Applies only to an existing video view, so headers set before onCreatePlayer are not kept.
     */
    public void setHttpHeaders(Map<String, String> headers) {
        if (videoView != null) {
            videoView.setHttpHeaders(headers);
        }
    }

    public void setInitState() {
        Logger2.log(TAG + " setInitState");
        if (controller != null) {
            controller.onInit();
        }
    }

    public void setLooping(boolean looping) {
        if (videoView != null) {
            videoView.setLooping(looping);
        }
    }

    /**
     * Receives the player events forwarded by this class; every use is null-checked, so it may be
     * left unset.
     */
    public void setMediaPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setNeedDanmakuSwitchWhenFullScreen(boolean isNeed) {
        needDanmakuSwitch = isNeed;
    }

    public void setNoNetErr() {
        Logger2.log(TAG + " setNoNetErr");
        if (controller != null) {
            controller.notifyNoNetwork();
        }
    }

    public void setOnBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnCenterPlayBtnListener(View.OnClickListener listener) {
        this.centerPlayListener = listener;
    }

    /**
     * Overrides the View method so clicks are stored and called from setTopBarView instead of
     * being set as this view's own click listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDoubleClickListener(View.OnClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnDownloadListener(View.OnClickListener listener) {
        this.downloadListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener moreListener) {
        this.moreClickListener = moreListener;
    }

    public void setOnZoomListener(View.OnClickListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setOnlySystemPlayer(boolean only) {
        onlySystemPlayer = only;
    }

    /**
     * Pauses the video, updates the controller and notifies the callback, with no state code.
     */
    public void setPauseState() {
        Logger2.log(TAG + " setPauseState");
        if (videoView != null) {
            videoView.pause();
        }
        if (controller != null) {
            controller.onPause();
        }
        notifyPlayerPause();
    }

    public void setPlayErrState() {
        Logger2.log(TAG + " setPlayErrState");
        if (controller != null) {
            controller.onPlayError();
        }
    }

    /**
     * Starts the video and clears the background after delayMillis (100 ms by default). It tells
     * the controller onPlaying 500 ms later and notifies the callback right away.
     */
    public void setPlayState() {
        Logger2.log(TAG + " setPlayState");
        if (videoView != null) {
            videoView.start();
        }
        if (handler != null) {
            handler.removeMessages(MSG_DANMAKU);
            handler.sendEmptyMessageDelayed(MSG_DANMAKU, delayMillis);
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (controller != null) {
                    controller.onPlaying();
                }
            }
        }, 500);
        notifyPlayerPlay();
    }

    /**
     * Controller first, then the recorder gets its state code.
     */
    public void setPreparedState() {
        if (controller != null) {
            controller.onPrepared();
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777249);
        }
    }

    /**
     * The controller enters its prepare state before the stored videoPath is handed to the video
     * view.
     */
    public void setPrepareingState() {
        Logger2.log(TAG + " setPrepareState");
        if (controller != null) {
            controller.onPrepare();
        }
        checkNetwork2Play();
    }

    /**
     * Restarts from position 0 with an accurate seek and calls controller.onReplay immediately,
     * not after a delay as setPlayState does.
     */
    public void setRePlayState() {
        Logger2.log(TAG + " setRePlayState");
        if (videoView != null) {
            videoView.rePlay();
            videoView.seekTo(0, true);
        }
        if (videoView != null) {
            videoView.start();
        }
        if (handler != null) {
            handler.removeMessages(MSG_DANMAKU);
            handler.sendEmptyMessageDelayed(MSG_DANMAKU, delayMillis);
        }
        notifyPlayerPlay();
        if (controller != null) {
            controller.onReplay();
        }
    }

    @Override
    public void setScaleType(int type) {
        if (videoView != null) {
            videoView.setScaleType(type);
        }
    }

    /**
     * Stores the new type before the comparison, so a repeated type returns early without
     * rebuilding anything. Example: 0 to 1 reinitializes the controller for type 1, reapplies mute
     * and title, resizes to fill the parent and reports (0, 1) to the callback. An unknown type
     * such as 5 still rebuilds and reports, but leaves the size unchanged.
     */
    public void setScreenType(int screenType) {
        Logger2.log(TAG + " setScreenType :" + screenType);
        int oldScreenType = this.screenType;
        this.screenType = screenType;
        if (oldScreenType == screenType) {
            return;
        }
        if (controller != null) {
            // The controller view is reinitialized for the new type, so mute state and title are
            // pushed again.
            this.controller.initControllerView(screenType, this, needDanmakuSwitch, this);
            this.controller.setVolumeMute(volumeMute);
            this.controller.onOrientationChanged(oldScreenType, screenType);
        }
        setTitle(title);
        switch (screenType) {
            case 1:
                switchFullScreenMode();
                break;
            case 2:
                switchFullPortraitScreenMode();
                break;
            case 3:
                switchBannerScreenMode();
                break;
            case 0:
                switchDefaultScreenMode();
                break;
            default:
                break;
        }
        if (playerCallback != null) {
            playerCallback.onScreenTypeChanged(oldScreenType, this.screenType);
        }
    }

    public void setSubBusiness(@ModuleType String subBusiness) {
        this.subBusiness = subBusiness;
    }

    public void setSufaceType(int sType) {
        surfaceType = sType;
    }

    /**
     * Kept in the field so setScreenType can push it again to the rebuilt controller view.
     */
    public void setTitle(String title) {
        this.title = title;
        if (controller != null) {
            controller.setTitle(title);
        }
    }

    /**
     * Stores the path only; it is loaded on the next setPrepareingState.
     */
    public void setVPath(String vPath) {
        videoPath = vPath;
    }

    /**
     * Sizes this layout and gives the video view a centered layout of the same width and height;
     * videoView gets fresh params on each call, while this view reuses its own.
     */
    public void setVideoAreaSize(int width, int height) {
        Logger2.log(TAG + " setVideoAreaSize");
        if (null == layoutParams) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
        }

        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParamsSurface = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParamsSurface.gravity = Gravity.CENTER;
        layoutParamsSurface.width = width;
        layoutParamsSurface.height = height;

        if (null != videoView) {
            videoView.setLayoutParams(layoutParamsSurface);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (videoView != null) {
            videoView.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Updates the stored flag and the video view but not the controller; the controller gets the
     * stored value the next time its view is rebuilt.
     */
    public void setVolumeMute(boolean mute) {
        this.volumeMute = mute;
        if (videoView != null) {
            videoView.setVolumeMute(mute);
        }
    }

    @Override
    public boolean showInitStateView() {
        if (null != playerCallback) {
            return playerCallback.showInitStateView();
        }
        return false;
    }

    /**
     * Defaults to showing the title when no callback is set.
     */
    @Override
    public boolean showTitle() {
        if (null != playerCallback) {
            return playerCallback.showTitle();
        }
        return true;
    }

    @Override
    public void surfaceChanged() {
        Logger2.debug("");
        if (playerCallback != null) {
            playerCallback.surfaceChanged();
        }
    }

    /**
     * 屏幕方向改变
     */
    public void onConfigChanged(Configuration newConfig) {
        if (controller != null) {
            controller.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Clears the background after 200 ms, which also cancels a pending black request, then
     * notifies the callback and sends a state code. Example: stop then resume within 200 ms goes
     * black at once and clears 200 ms later.
     */
    public void onPlayerResume() {
        Logger2.log(TAG + " onResume");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CLEAR_BACKGROUND, 200);
        }
        if (playerCallback != null) {
            playerCallback.onPlayerResume();
        }
        if (stateRecorder != null) {
            stateRecorder.changeState(16777236);
        }
    }

    /**
     * The black background is queued with zero delay, so it still runs asynchronously on the
     * handler after this method returns.
     */
    public void onPlayerStop() {
        Logger2.log(TAG + " onStop");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777235);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_BLACK_BACKGROUND, 0);
        }
        if (playerCallback != null) {
            playerCallback.onPlayerStop();
        }
    }


    /**
     * Resumes playback (the counterpart of pausePlayer): a paused player goes back to playing; in
     * any other state the video plays on.
     */
    public void markPlayStart() {
        Logger2.log(TAG + " start");
        // Reaching the recorder call needs state 4, which getCurrState only returns when
        // stateRecorder is non-null.
        if (getCurrState() == 4) {
            stateRecorder.changeState(16777236);
        } else {
            setPlayState();
        }
    }

    /**
     * Only sends a state code; unlike setPauseState it does not pause the video view here.
     */
    public void pausePlayer() {
        Logger2.log(TAG + " pause");
        if (stateRecorder != null) {
            stateRecorder.changeState(16777237);
        }
    }

    public void notifyStatePreparing() {
        if (stateRecorder != null) {
            stateRecorder.changeState(16777220);
        }
    }
}
