/*
 * Wraps a single MediaPlayerCore. makePlayer creates the core and wires it up, confirmAndStart,
 * playVideo or setSourceAndTitle load a source, and release or resetPlayer tear it down. The core
 * calls back into this class through PlayerCallback and View.OnClickListener, and most callbacks
 * fan out first to a primary VideoPlayerCallback and then to a list of secondary ones. The class
 * also moves the core view between its original parent and a full-screen container on the window's
 * decor view. It keeps watch-time and buffering counters that feed offline reports tagged with
 * statParams. A broadcast receiver and a call-state monitor, both registered in makePlayer, pause
 * or close playback in response to outside events.
 */
package cn.brivovia.gamemanager.business.common.videoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.video2.VideoPlayerCallback;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import cn.brivovia.gamemanager.business.common.videoplayer.manager.CallStateListener;
import cn.brivovia.gamemanager.business.common.videoplayer.manager.PlayerNoWifiView;
import cn.brivovia.gamemanager.business.common.videoplayer.view.FullScreenContainer;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.ActivityUtils;
import cn.brivovia.library.util.ViewUtils;

import app.CollectionUtils;

import com.norrirel.videoplayer.api.IMediaPlayer;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import log.Logger;

import app.module2.ModuleType;

import app.network.HttpUtils;
import app.network.NetworkUtil;

import player.PlayerCallback;

import app.bizlog.DynamicReportBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An instance holds at most one core in player. makePlayer overwrites it and release sets it to
 * null, so most methods start with a null check and do nothing when there is no core.
 */
public class MediaPlayerManager implements PlayerCallback, View.OnClickListener {

    private static final String logTag = "NGVideoPlayer" + MediaPlayerManager.class.getSimpleName();

    private Context context;

    private FullScreenContainer fullScreenContainer;

    private int bufferingType = 0;//0表示自动，1表示手动

    /**
     * Index passed to makePlayer; it is only stored and handed back by getPlayerIndex.
     */
    private int playerIndex;
    /**
     * Parent the core view had before goFullScreenView moved it. The container's detach listener
     * adds the core back here and then clears the field. It is null when the core had no parent.
     */
    private ViewGroup originalParent;

    private long seekStartPos; // 拖动或者暂停缓冲结束时有效播放的起始点
    private long watchDuration; // 累计的有效播放时长
    private long tm_auto; // 自动缓冲的时长
    /**
     * Count of buffering episodes that onMediaInfoBufferingStart classed as automatic;
     * reportPlayEnd sends it as k5.
     */
    private long num_auto = 0;
    private long tm_manu;// 主动拖动时，缓冲的时间
    /**
     * Count of buffering episodes that onMediaInfoBufferingStart classed as following a seek.
     */
    private long num_manu = 0;

    private long playStartTime;//播放开始时间
    private long bufferStartTime;//缓冲开始时间
    /**
     * -1 means no pending seek. onSeekTo sets it and onMediaInfoBufferingEnd clears it, so only
     * the first buffering after a seek can be counted as manual.
     */
    private long seekTarget = -1;//拖拽的目标时间

    // 播放统计用
    private Map<Object, Object> statParams;

    // playerManager 相关
    private MediaPlayerCore player = null;
    /**
     * Set by the play button in onClick: true when the click arrived in state 4, false otherwise.
     * It is public so callers can see how the last click was treated.
     */
    public boolean userPaused = false;
    /**
     * Tracks screen on/off through the receiver. A headset plug-in only goes through when this is
     * true. It starts true, so a plug-in that arrives before any screen broadcast is honoured.
     */
    public boolean screenActive = true;
    /**
     * Created in makePlayer with closeCallback. releaseNetworkMonitor stops it and nulls it, so
     * only one monitor is kept at a time.
     */
    private CallStateListener networkMonitor;


    /**
     * Both filters are registered with the same receiver in makePlayer. The receiver tells the
     * events apart by the state extra and by the action.
     */
    private static final IntentFilter headsetFilter = new IntentFilter(
            Intent.ACTION_HEADSET_PLUG);

    private static final IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

    static {
        // Screen-off and screen-on share one filter, so a single registration covers both.
        screenOnFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Handles two kinds of broadcast in one pass. Any intent that carries a state extra is treated
     * as a headset event: 0 pauses a playing core, and 1 calls markPlayStart only if the core is
     * in a playback state and the screen is on; other values do nothing. Separately, screen off
     * clears screenActive and pauses, while screen on only sets the flag. Turning the screen on
     * therefore never restarts playback by itself.
     */
    public final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("state")) {
                // 耳机插拔广播 0 --- 拔出 1 --- 插入
                int state = intent.getIntExtra("state", -1);
                if (state == 0) {
                    if (player != null && player.isPlaying()) {
                        player.pausePlayer();
                    }
                } else if (state == 1) {
                    if (player != null && player.isInPlaybackState() && screenActive) {
                        player.markPlayStart();
                    }
                }
            }
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenActive = false;
                if (player != null && player.isPlaying()) {
                    player.pausePlayer();
                }
            } else if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenActive = true;
            }

        }
    };


    // 私有变量
    private int screenMode = 0;
    private int surfaceType = 1;

    private VideoPlayerCallback primaryListener;
    private List<VideoPlayerCallback> listeners;
    private boolean volumeMuted = true;
    private Map<String, String> httpHeaders;
    private boolean ignoreError = false;
    private int defaultHeight;
    private int savedPlayerState;
    private View.OnClickListener externalClickListener;
    /**
     * Run by the CallStateListener started in makePlayer. It tells the primary listener first,
     * then each secondary one, and only then calls release(), so listeners handle the close while
     * the core still exists.
     */
    private Runnable closeCallback = new Runnable() {
        @Override
        public void run() {
            if (primaryListener != null) {
                primaryListener.onCloseClickListener();
            }
            if (!CollectionUtils.isEmpty(listeners)) {
                for (VideoPlayerCallback ls : listeners) {
                    if (ls != null) {
                        ls.onCloseClickListener();
                    }
                }
            }

            MediaPlayerManager.this.release();
        }
    };


    /**
     * Handed out through the PlayerCallback method showTitle.
     */
    private boolean titleVisible = false;

    /**
     * Passed to setControllerFullScreen each time switch2FullScreenMode runs.
     */
    private boolean fullScreenLock = false;

    /**
     * Time of the last error report that was sent; reportError drops errors that come within 5000
     * ms of it.
     */
    private long lastErrorTime = 0L;

    /**
     * Only stores the context. No core exists until makePlayer, so methods guarded by a null check
     * do nothing before then.
     */
    public MediaPlayerManager(Context c) {
        this.context = c;
    }

    /**
     * Sends the mute report with the player type and statParams; it is skipped when there is no
     * core.
     */
    private void reportVolumeMute(boolean isMute) {
        if (player == null) return;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_mute")
                .putParam("k9", player.getPlayerType())
                .putAllParams(statParams)
                .send();
    }

    /**
     * 切换到正常播放模式
     */
    private void restoreDefaultView() {
        Logger.error(logTag + " restoreDefaultView()");

        // Already in default mode, so there is nothing to undo and the hide-then-show notification
        // is not sent.
        if (screenMode == 0) return;

        // 通知浮窗模式的播放器从“隐藏后出现”恢复
        FrameworkManager.getInstance().getEnvironment()
                .sendNotification(Notification2.create("ROOM_FLOAT_LIVE_PLAYER_HIDE_THEN_SHOW"));

        // The mode is cleared before the player check. With no core the mode still returns to 0,
        // but the container and the orientation are left as they are.
        screenMode = 0;
        if (player == null) {
            return;
        }
        // Saved before pausing so switch2DefaultScreenMode can restore the earlier state once the
        // surface changes.
        savedPlayerState = player.getCurrState();
        // Paused here. surfaceChanged later runs switch2DefaultScreenMode, which starts playback
        // again if the saved state was 3.
        player.pausePlayer();

        player.releaseController();

        // The window changes need the current activity. Without one the method stops after pausing
        // and the container stays attached.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Orientation 7 is set only when the activity is not already in it.
        if (ActivityUtils.getScreenOrientation(activity) != 7) {
            ActivityUtils.setOrientation(activity, 7);
        }

        if (!ActivityUtils.isNotFullScreen(activity)) {
            ActivityUtils.exitFullScreen(activity);
        }

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        //移除全屏容器
        if (fullScreenContainer != null) {
            // Removing the container detaches it. The listener installed in goFullScreenView then
            // sees screenMode 0 and puts the core back into originalParent.
            rootView.removeView(fullScreenContainer);
        }

        //显示mHomeView
        if (rootView.getChildCount() > 0 && rootView.getChildAt(0) != null) {
            // Shows again the first decor child that goFullScreenView hid.
            rootView.getChildAt(0).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Static accessors expose private fields to outside callers; they do not check the manager
     * argument for null.
     */
    public static MediaPlayerCore getPlayer(MediaPlayerManager mediaPlayerManager) {
        return mediaPlayerManager.player;
    }

    public static VideoPlayerCallback getPrimaryListener(MediaPlayerManager mediaPlayerManager) {
        return mediaPlayerManager.primaryListener;
    }

    public static List getListeners(MediaPlayerManager mediaPlayerManager) {
        return mediaPlayerManager.listeners;
    }

    public static String getTag() {
        return logTag;
    }

    public static int getScreenMode(MediaPlayerManager mediaPlayerManager) {
        return mediaPlayerManager.screenMode;
    }

    public static ViewGroup getOriginalParent(MediaPlayerManager mediaPlayerManager) {
        return mediaPlayerManager.originalParent;
    }

    /**
     * Called from surfaceChanged in mode 0. It sets screen type 0 and then restores the state
     * saved before the mode switch: 3 calls markPlayStart, 4 pauses, and any other value leaves
     * the core as it is.
     */
    private void switch2DefaultScreenMode() {
        Logger.error(logTag + " switch2DefaultScreenMode()");
        if (player == null || context == null) {
            return;
        }
        player.setScreenType(0);
        if (savedPlayerState == 3) {
            player.markPlayStart();
        } else if (savedPlayerState == 4) {
            player.pausePlayer();
        }
    }

    /**
     * Assigns the field and returns the same ViewGroup that was passed in.
     */
    public static ViewGroup setOriginalParent(MediaPlayerManager mediaPlayerManager, ViewGroup viewGroup) {
        mediaPlayerManager.originalParent = viewGroup;
        return viewGroup;
    }

    /**
     * Called from surfaceChanged in mode 1. Unlike the default-mode path, every saved state other
     * than 3 pauses the core; after an error the saved state is 0, so full screen comes up paused.
     * The screen type and the lock flag are applied after the play/pause choice.
     */
    private void switch2FullScreenMode() {
        Logger.error(logTag + " switch2FullScreenMode()");
        if (player == null || context == null) {
            return;
        }
        if (savedPlayerState == 3) {
            player.markPlayStart();
        } else {
            player.pausePlayer();
        }
        player.setScreenType(1);
        player.setControllerFullScreen(fullScreenLock);
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    /**
     * 创建现场视频播放器
     *
     * @param index 页面所拥有播放器的索引
     */
    public void makePlayer(int index, @ModuleType String subBusiness, int scene) {
        // Builds a new core and makes this manager its callback and the handler for zoom, back,
        // download, centre-play and click events, which all arrive in onClick or in the
        // PlayerCallback methods. Mute, surface type, screen mode, default height and headers are
        // copied in here, so their setters must be called before makePlayer to affect this core.
        Logger.info("MediaPlayerManager### makePlayer");
        playerIndex = index;
        player = new MediaPlayerCore(context);
        player.setSubBusiness(subBusiness);
        player.setSufaceType(surfaceType);
        player.setVolumeMute(volumeMuted);
        player.setBackgroundColor(Color.TRANSPARENT);

        player.setMediaPlayerCallback(this);
        player.setOnZoomListener(this);
        player.setOnBackListener(this);
        player.setOnDownloadListener(this);
        player.setOnCenterPlayBtnListener(this);
        player.setOnClickListener(this);
        player.initWithScreenTypeAndScene(screenMode, scene);
        // A height of 0 means unset and falls back to HttpUtils.getPopupWidth. Never calling
        // setDefaultHeight and calling setDefaultHeight(0) both use that width.
        player.setDefaultHeight(defaultHeight == 0 ? HttpUtils.getPopupWidth(context) : defaultHeight);
        player.setScreenType(screenMode);
        if (httpHeaders != null) {
            player.setHttpHeaders(httpHeaders);
        }
        // Stops any monitor left from an earlier makePlayer before creating a new one, so two
        // monitors never trigger closeCallback.
        releaseNetworkMonitor();
        networkMonitor = new CallStateListener();
        networkMonitor.startListening(context,
                closeCallback);

        // The same receiver is registered for both filters; release unregisters it with a single
        // call.
        context.registerReceiver(screenStateReceiver, headsetFilter);
        context.registerReceiver(screenStateReceiver, screenOnFilter);
    }

    /**
     * When the core is in state 5, it is first replayed from 0 with the label fsback, and then the
     * view leaves full screen.
     */
    public void onBackPressed() {
        if (player != null && player.getCurrState() == 5) {
            replay("fsback");
        }
        restoreDefaultView();
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Order matters here. The core is destroyed first, then full screen is exited while player
        // still points at the core, so a detach callback raised by removing the container can
        // still move the core back to originalParent. Only after that is the field cleared.
        if (player != null) {
            player.destroyPlayer();
        }

        if (screenMode == 1) {
            exitFullScreenView();
        }

        player = null;

        // Unregistering throws if the receiver was never registered, for example when release runs
        // before makePlayer; that exception is swallowed.
        try {
            context.unregisterReceiver(screenStateReceiver);
        } catch (Exception e) {
            // ignore
        }

        releaseNetworkMonitor();

        // Also clears savedPlayerState, which resetBufferStats does not.
        resetPlaybackStats();
    }

    /**
     * 点击了暂停的时候上报数据
     */
    public void reportPauseClick() {
        // Reports a pause click with the network type, the player type and statParams.
        if (player == null) return;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_pause")
                .putParam("net_type", NetworkUtil.getNetworkType(context))
                .putParam("k9", player.getPlayerType())
                .putAllParams(statParams)
                .send();
    }

    /**
     * 上报播放开始
     */
    public void reportPlayBegin() {
        // Tech log for the start of playback. It reads player and statParams, which is why
        // confirmAndStart sets statParams before calling it.
        BizLogBuilder2.makeTech("video_play_begin_tech")
                .setArgs("k9", player.getPlayerType())
                .setArgs("net_type", NetworkUtil.getNetworkType(context))
                .setArgs(statParams)
                .commit();
    }

    /**
     * 上报播放结束
     */
    public void reportPlayEnd(String from) {
        // Skipped until markPlayStart has recorded a start time. Watch time is the accumulated
        // segments plus the open segment from seekStartPos to the current position, and the sum is
        // written back to watchDuration. Example: watchDuration 10000, seekStartPos 30000 and
        // position 45000 give 25000 ms watched. Buffer time is tm_auto plus tm_manu.
        if (player == null || playStartTime == 0) return;

        long tm_total = player.getDuration();
        long tm_play = getCurrentPosition();

        long tm_interval = watchDuration + Math.abs(tm_play - seekStartPos);
        watchDuration = tm_interval;
        long tm_dur = tm_auto + tm_manu;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_end")
                .putParam("k9", player.getPlayerType())
                .putParam("watch_duration", tm_interval)
                .putParam("duration", tm_total)
                .putParam("k5", num_auto)
                .putParam("buffer_duration", tm_dur)
                .putParam("net_type", NetworkUtil.getNetworkType(context))
                .putAllParams(statParams)
                .putParam("other", player != null ? player.getCurrState() : "")
                .send();
    }

    /**
     * 上报视频播放错误
     */
    public void reportError(int what, int extra) {
        if (player == null) return;

        // At most one error report per 5000 ms. Errors at t, t+3000 and t+6000 send reports for t
        // and t+6000 only. Because lastErrorTime starts at 0, the first error is always sent.
        if (System.currentTimeMillis() - lastErrorTime > 5000) {
            lastErrorTime = System.currentTimeMillis();
            DynamicReportBuilder.newOfflineReport()
                    .setModuleName("video_player")
                    .putParam("btn_name", "video_control_error")
                    .putParam("net_type", NetworkUtil.getNetworkType(context))
                    .putParam("k9", player.getPlayerType())
                    .putParam("k2", what)
                    .putParam("k3", extra)
                    .putAllParams(statParams)
                    .send();
        }
    }

    /**
     * 标记播放开始时间
     */
    public void markPlayStart() {
        // Records the wall-clock time that reportPrepared and onPlayerPlay measure their delays
        // from. A value of 0 means not yet recorded, and those delays are then reported as 0.
        playStartTime = System.currentTimeMillis();
    }

    /**
     * 视频已经完成准备工作，可以播放
     */
    public void reportPrepared() {
        if (player == null) return;

        long duration = player.getDuration();
        long prepareDuration = playStartTime != 0 ? (System.currentTimeMillis() - playStartTime) : 0;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_prepared")
                .putParam("k9", player.getPlayerType())
                .putParam("buffer_duration", prepareDuration)
                .putParam("duration", duration)
                .putParam("net_type", NetworkUtil.getNetworkType(context))
                .putAllParams(statParams)
                .send();
    }

    /**
     * 点击全屏按钮
     */
    public void reportFullScreenClick(String from) {
        if (player == null) return;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_full")
                .putParam("k9", player.getPlayerType())
                .putAllParams(statParams)
                .send();
    }

    /**
     * 暂停视频播放
     */
    public void pausePlayback() {
        if (player != null) player.pausePlayer();
    }

    /**
     * Clears the counters (keeping savedPlayerState), seeks the core to 0, restarts the timing and
     * sends a prepared report straight away. It needs a core to be set. onReplay receives the from
     * label.
     */
    public void replay(String from) {
        resetBufferStats();
        player.seekToPositionAccurate(0, true);
        player.markPlayStart();
        onReplay(from);
        markPlayStart();
        reportPrepared();
    }

    /**
     * 重置亮点数据统计
     */
    public void resetBufferStats() {
        // Zeroes every watch and buffering counter and both time stamps, and sets seekTarget back
        // to -1 (no pending seek). savedPlayerState is left alone, so a replay during a mode
        // switch keeps its saved play state.
        seekStartPos = 0;
        watchDuration = 0;
        tm_auto = 0;
        num_auto = 0;
        tm_manu = 0;
        num_manu = 0;
        seekTarget = -1;

        playStartTime = 0;
        bufferStartTime = 0;
        bufferingType = 0;
    }


    /**
     * 移除视频控制层事件监听器
     *
     * @param listener
     */
    public void removeListener(VideoPlayerCallback listener) {
        // Removing a listener while a fan-out is iterating is allowed, because the list is
        // copy-on-write.
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Stops the current video and clears its playback stats; the player stays for the next video.
     */
    public void resetPlayer() {
        // Keeps the manager's listeners, receiver and monitor; only the current video and the
        // counters are reset.
        if (player != null) {
            player.stopPlayback();
        }
        resetPlaybackStats();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 移除视频播放视图
     */
    public void removeVideoView() {
        // In full screen, the core is detached and restoreDefaultView brings the window back. In
        // default mode, only the core's video view is released.
        Logger.error(logTag + " removeVideoView()");
        if (player != null)
            player.releaseVideoView();
        if (screenMode == 1) {
            ViewUtils.detachView(context, player);
            restoreDefaultView();
        }

        resetPlaybackStats();
    }

    /**
     * Empty hook that replay calls with its source label; override it to react to replays.
     */
    public void onReplay(String s) {

    }

    /**
     * 设置视频地址或标题
     *
     * @param title
     */
    public void setSourceAndTitle(String vPath, String title) {
        // Reloads the given path from the core's current position, so a source switch mid-playback
        // keeps the playhead. playVideo starts from 0 instead. No start time is recorded here.
        if (player == null) return;

        player.setVPath(vPath);
        player.setTitle(title);
        player.requestFocus();
        player.reset(vPath, player.getCurrentPosition());
    }

    public void reportResume() {
        if (player == null) return;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_resume")
                .putParam("net_type", NetworkUtil.getNetworkType(context))
                .putParam("k9", player.getPlayerType())
                .putAllParams(statParams)
                .send();
    }

    /**
     * Sends the drag report with the player type and statParams.
     */
    public void reportDrag(String time_info) {
        if (player == null)
            return;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_drag")
                .putParam("k9", player.getPlayerType())
                .putAllParams(statParams)
                .send();

    }


    /**
     * 播放失败时，是否采取默认行为
     *
     * @param ignoreError
     */
    public void setIgnoreError(boolean ignoreError) {
        // When false (the default), onError only resumes the controls and returns. Listeners hear
        // about errors only when this is true or when no core exists.
        this.ignoreError = ignoreError;
    }

    /**
     * 设置播放器默认高度
     */
    public void setDefaultHeight(int height) {
        this.defaultHeight = height;
    }

    /**
     * 设置请求视频地址时，所需要带的http header
     *
     * @param header
     */
    public void setHttpHeaders(Map<String, String> header) {
        // Copied to the core only in makePlayer.
        httpHeaders = header;
    }

    /**
     * 设置播放器状态改变的主要监听器。
     * 相对次要的监听器统一使用addListener方法添加
     *
     * @param listener
     */
    public void setPrimaryListener(VideoPlayerCallback listener) {
        // Notified before the secondary listeners in every fan-out.
        primaryListener = listener;
    }

    /**
     * 设置其他点击事件的监听器
     *
     * @param listener
     */
    public void setExternalClickListener(View.OnClickListener listener) {
        // Receives clicks whose view id onClick does not handle itself.
        externalClickListener = listener;
    }

    /**
     * 设置播放器播放模式
     *
     * @param screenMode
     */
    public void setScreenMode(int screenMode) {
        // makePlayer uses this as the initial screen type. Changing it later does not move the
        // view between containers.
        this.screenMode = screenMode;
    }

    /**
     * 设置播放视频控件surface的类型
     *
     * @param type 为-1时忽略
     */
    public void setSurfaceType(int type) {
        if (type == -1) return;
        this.surfaceType = type;
    }

    /**
     * 设置是否静音
     *
     * @param mute
     */
    public void setVolumeMute(boolean mute) {
        // Only stores the value, which reaches the core in makePlayer. onSetVolumeMute is what
        // changes a live core.
        volumeMuted = mute;
    }

    /**
     * 播放视频
     */
    public void playVideo(String title, String vPath) {
        // Sends the begin report, loads the path from position 0 and records the start time used
        // for the prepare delay.
        if (player == null) return;
        reportPlayBegin();
        player.setVPath(vPath);
        player.setTitle(title);
        player.requestFocus();
        player.reset(vPath, 0);
        markPlayStart();
    }

    /**
     * 添加视频控制层监听器
     *
     * @param listener
     */
    public void addListener(VideoPlayerCallback listener) {
        // The list is created even when the argument is null. Nulls and duplicates are not added.
        // Copy-on-write lets listeners add or remove themselves during a fan-out without breaking
        // the iteration.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<VideoPlayerCallback>();
        }
        if (listener == null) return;

        if (listeners.contains(listener)) return;

        listeners.add(listener);
    }

    /**
     * 清空监听器
     */
    public void clearListeners() {
        if (listeners != null) listeners.clear();
    }

    public void confirmAndStart(final String title, final String path, final int tmPosition, boolean unVerified,
                                HashMap<Object, Object> params) {
        Logger.info("MediaPlayerManager### confirmStart");
        // Sets statParams first so the begin report and every later report carry them.
        if (player == null) return;
        statParams = params;
        reportPlayBegin();
        // When unVerified is true, a PlayerNoWifiView overlay is shown and loading waits for its
        // confirm button. The click removes the overlay, starts at tmPosition, calls the
        // onBufferingChanged hook and tells every listener the network changed, with true.
        if (unVerified) {
            final PlayerNoWifiView noWifiView = new PlayerNoWifiView(context);
            player.addView(noWifiView);
            noWifiView.setComfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.removeView(noWifiView);
                    player.setVPath(path);
                    player.setTitle(title);
                    player.requestFocus();
                    player.reset(path, tmPosition);
                    markPlayStart();
                    //点击回调监听
                    onBufferingChanged(true);
                    if (primaryListener != null) {
                        primaryListener.onNetworkChanged(true);
                    }
                    if (!CollectionUtils.isEmpty(listeners)) {
                        for (VideoPlayerCallback listener : listeners) {
                            if (listener != null) {
                                listener.onNetworkChanged(true);
                            }
                        }
                    }
                }
            });
        } else {
            // Verified path: loads at tmPosition at once and records the start time.
            Logger.info("MediaPlayerManager### mMediaPlayer reset");
            player.setVPath(path);
            player.setTitle(title);
            player.requestFocus();
            player.reset(path, tmPosition);
            markPlayStart();
        }
    }

    /**
     * Empty hook called when the no-wifi overlay is confirmed.
     */
    public void onBufferingChanged(boolean showing) {

    }

    /**
     * Safe to call repeatedly: once the monitor is stopped, the field is null and later calls do
     * nothing.
     */
    public void releaseNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.stopListening(context);
        }
        networkMonitor = null;
    }

    /**
     * Applies the full-screen flag to the live core immediately, whereas fullScreenLock waits for
     * the next switch2FullScreenMode.
     */
    public void setPlayerFullScreenFlag(boolean full) {
        if (player != null) {
            player.setControllerFullScreen(full);
        }
    }

    /**
     * Dispatches controller clicks by view id; any id not listed is forwarded to
     * externalClickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            restoreDefaultView();
        } else if (id == R.id.play_btn) {
            // In state 4 the play button counts as a pause click, and in any other state as a
            // resume click. This branch only updates userPaused, notifies the listeners and sends
            // the report; it does not call the core's pause or play.
            if (player != null && player.getCurrState() == 4) {
                userPaused = true;
                if (primaryListener != null) {
                    primaryListener.onPlayerPauseBtnClick();
                }
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (VideoPlayerCallback listener : listeners) {
                        if (listener != null) {
                            listener.onPlayerPauseBtnClick();
                        }
                    }
                }
                reportPauseClick();
            } else {
                userPaused = false;
                if (primaryListener != null) {
                    primaryListener.onPlayerResumeBtnClick();
                }
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (VideoPlayerCallback listener : listeners) {
                        if (listener != null) {
                            listener.onPlayerResumeBtnClick();
                        }
                    }
                }
                reportResume();
            }
        } else if (id == R.id.scale_button) {
            // Toggles full screen. Afterwards only the secondary listeners get onPlayerProgress
            // with the new mode, for example 1 after entering.
            if (screenMode == 0) {
                goFullScreenView();
                reportFullScreenClick("enter");
            } else if (screenMode == 1) {
                restoreDefaultView();
                reportFullScreenClick("exit");
            }

            if (!CollectionUtils.isEmpty(listeners)) {
                for (VideoPlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onPlayerProgress(screenMode);
                    }
                }
            }
        } else if (id == R.id.download) {
            if (primaryListener != null) {
                primaryListener.onDownloadClickListener();
            }
            if (!CollectionUtils.isEmpty(listeners)) {
                for (VideoPlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onDownloadClickListener();
                    }
                }
            }
        } else if (id == R.id.btn_completion_back) {
            // Back from the completion screen: replay from 0, then leave full screen.
            replay("fsclose");
            restoreDefaultView();
        } else if (id == R.id.btn_replay) {
            replay("manu");
        } else if (id == R.id.ll_error) {
            // A click on the error view reloads the current path from 0 and restarts the timer; it
            // needs a core to be set.
            player.reset(player.getVPath(), 0);
            markPlayStart();
        } else {
            if (externalClickListener != null) {
                externalClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onBackBtnClick(View v) {

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Notifies the primary listener and then every secondary listener that playback completed;
        // no report is sent here.
        Logger.error(logTag + " onCompletion");
        if (primaryListener != null) {
            primaryListener.OnCompletionListener();
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.OnCompletionListener();
                }
            }
        }

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.error(logTag + " onErrorListener what = " + what + " extra = " + extra);
        // An error in full screen drops back to default mode first.
        if (screenMode == 1) {
            restoreDefaultView();
        }

        //错误后，重置播放状态
        savedPlayerState = 0;

        reportError(what, extra);

        if (!ignoreError && player != null) {
            player.resumeControls();
            return true;
        }

        if (primaryListener != null) {
            primaryListener.onPlayerError(what, extra);
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.onPlayerError(what, extra);
                }
            }
        }

        // Always returns true, whether the error was handled by resuming the controls or passed on
        // to the listeners.
        return true;
    }

    @Override
    public void onException(int flowCard, int currentThroughput) {

        // Only flowCard 4353 is acted on: full screen is left and the listeners get
        // onPlayerError(0, 0). Any other value is ignored.
        if (flowCard == 4353) {

            if (screenMode == 1) {
                restoreDefaultView();
            }

            if (primaryListener != null) {
                primaryListener.onPlayerError(0, 0);
            }

            if (!CollectionUtils.isEmpty(listeners)) {
                for (VideoPlayerCallback listener : listeners) {
                    if (listener != null) {
                        listener.onPlayerError(0, 0);
                    }
                }
            }
        }

    }

    @Override
    public void onMediaInfoBufferingEnd() {
        // Adds the time since onMediaInfoBufferingStart to the bucket that the start chose.
        // Example: a start at 1000 and an end at 3500 with type 1 add 2500 to tm_manu. Clearing
        // seekTarget makes later buffering count as automatic.
        long cost = System.currentTimeMillis() - bufferStartTime;
        if (bufferingType == 0) {
            tm_auto += cost;
            Logger.error(logTag + " onMediaInfoBufferingEnd tm_auto = " + tm_auto);
        } else {
            tm_manu += cost;
            Logger.error(logTag + " onMediaInfoBufferingEnd tm_manu = " + tm_manu);
        }

        seekTarget = -1;
    }

    @Override
    public void onMediaInfoBufferingStart() {
        // Classifies this buffering episode. With no pending seek (-1) it is automatic. With a
        // seek target, it is automatic only when the position is more than 5000 ms past the
        // target: for target 60000, position 61000 counts as manual and 66000 as automatic.
        // Without a core only the start time is recorded, and the end then uses the previous type.
        bufferStartTime = System.currentTimeMillis();
        if (player != null) {
            long currPos = player.getCurrentPosition();
            if (seekTarget == -1 || (seekTarget - 5 * 1000 < currPos && currPos > seekTarget + 5 * 1000)) {
                num_auto++;
                bufferingType = 0;
                Logger.error(logTag + " onMediaInfoBufferingStart num_auto = " + num_auto);
            } else {
                num_manu++;
                bufferingType = 1;
                Logger.error(logTag + " onMediaInfoBufferingStart num_manu = " + num_manu);
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onControllerViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onPlayerPause() {
        // Fans the pause out to the primary listener and then each secondary one.
        Logger.error(logTag + " onPlayerPause");

        if (primaryListener != null) {
            primaryListener.onPlayerPause();
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.onPlayerPause();
                }
            }
        }

    }

    @Override
    public void onPlayerPlay() {
        // After notifying the listeners, reports the delay since markPlayStart as buffer_duration
        // (0 if no start time was recorded) together with the duration. It reads the core and
        // needs one to be set.
        if (primaryListener != null) {
            primaryListener.onPlayerPlay();
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.onPlayerPlay();
                }
            }
        }

        long totalTm = player.getDuration();
        long cost = playStartTime != 0 ? (System.currentTimeMillis() - playStartTime) : 0;
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_play")
                .putParam("k9", player.getPlayerType())
                .putParam("buffer_duration", cost)
                .putParam("duration", totalTm)
                .putParam("net_type", NetworkUtil.getNetworkType(context))
                .putAllParams(statParams)
                .send();
    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Clears the background, reports the preparation time and notifies the listeners. It then
        // starts a fresh watch segment at the prepared position with watchDuration at 0, so watch
        // time counts only playback after preparation.
        clearPlayerBackground();
        reportPrepared();

        if (primaryListener != null) {
            primaryListener.OnPreparedListener();
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.OnPreparedListener();
                }
            }
        }

        if (player != null) {
            seekStartPos = player.getCurrentPosition();

        }
        watchDuration = 0;
        Logger.error(logTag + " preparedListener Buffer startPos = " + seekStartPos + " playedTime = " + watchDuration);
    }


    @Override
    public void onScreenTypeChanged(int fullscreen, int version) {

        // 播放器切换形态

    }

    /**
     * 清除播放器的背景颜色
     */
    private void clearPlayerBackground() {
        if (player != null) {
            player.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // Only logs the position; the watch-time bookkeeping is done in onSeekTo.
        long currTime = player != null ? player.getCurrentPosition() : 0L;
        Logger.error(logTag + " onSeekComplete currPos = " + currTime);
    }

    @Override
    public void onSeekTo(int msec, boolean dragged, boolean firstSeek) {
        // 统计有效播放时间；
        // 记录拖动的目的时间；
        Logger.error(logTag + " onSeekTo mesc = " + msec + " status = " + dragged + "firstSeek = " + firstSeek);
        // seekTarget is set even without a core, so buffering classification can see it. The local
        // watchDuration shadows the field. Except on the first seek, the segment from seekStartPos
        // to the pre-seek position is added to the field, and the next segment starts at msec.
        // Example: seekStartPos 10000, position 25000 and a seek to 60000 add 15000 and set
        // seekStartPos to 60000. For a 100000 ms video the drag text is 25000_0.25-60000_0.6. A
        // duration of 0 gives ratios of 0.
        seekTarget = msec; // 拖动的目标时间点
        if (player == null) return;

        long watchDuration;
        if (!firstSeek) {
            long duration = player.getCurrentPosition(); // 拖动前的播放位置，除了第一次
            watchDuration = duration - seekStartPos;
            this.watchDuration += Math.abs(watchDuration);
        }
        seekStartPos = msec; // 拖动的目标时间点
        Logger.error(logTag + " onSeekListener Buffer startPos = " + seekStartPos + " playedTime = " + this.watchDuration);

        int currentDur = player.getCurrentPosition();
        int totalDur = player.getDuration();
        float beforeSeek = totalDur > 0 ? currentDur * 1.0f / totalDur : 0;
        float afterSeek = totalDur > 0 ? msec * 1.0f / totalDur : 0;
        reportDrag(currentDur + "_" + beforeSeek + "-" + msec + "_" + afterSeek);
    }

    @Override
    public void onSetVolumeMute(boolean mute) {
        // Repeating the current value returns early, so listeners and reports see only real
        // changes. A new value is stored, pushed to any core, fanned out and reported.
        if (mute == volumeMuted) return;// 音量已经保持

        volumeMuted = mute;
        if (player != null)
            player.setVolumeMute(mute);

        if (primaryListener != null) {
            primaryListener.onSetVolumeMute(volumeMuted);
        }

        if (!CollectionUtils.isEmpty(listeners)) {
            for (VideoPlayerCallback listener : listeners) {
                if (listener != null) {
                    listener.onSetVolumeMute(volumeMuted);
                }
            }
        }
        reportVolumeMute(mute);
    }


    @Override
    public boolean showInitStateView() {
        return false;
    }

    /**
     * -1 when there is no core, which no state check in this class matches.
     */
    public int getPlayerState() {
        if (player != null)
            return player.getCurrState();
        return -1;
    }

    public int getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return 0;
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    @Override
    public boolean showTitle() {
        return titleVisible;
    }

    /**
     * Completes a mode switch once the surface changes. Default mode restores the saved state
     * unless the core is in state 6 or 5; full screen always runs its switch.
     */
    @Override
    public void surfaceChanged() {
        if (screenMode == 0) {
            if (player != null && player.getCurrState() != 6
                    && player.getCurrState() != 5) {
                switch2DefaultScreenMode();
            }
        } else if (screenMode == 1) {
            switch2FullScreenMode();
        }
    }

    @Override
    public boolean isVid() {
        return false;
    }

    public MediaPlayerCore getPlayerCore() {
        return player;
    }

    public int getCurrentScreenMode() {
        return screenMode;
    }

    @Override
    public boolean isImeShow() {
        return false;
    }

    @Override
    public void onBottomViewTouch() {

    }

    /**
     * Returns 0 when there is no core, as getVideoWidth does.
     */
    public int getVideoHeight() {
        if (player != null)
            return player.getVideoHeight();
        return 0;
    }

    public int getVideoWidth() {
        if (player != null)
            return player.getVideoWidth();
        return 0;
    }

    /**
     * 切换到全屏模式
     */
    public void goFullScreenView() {
        // Entering full screen first hides any floating player through the notification.
        Logger.error(logTag + " go2FullScreenView()");

        if (player == null || context == null) return;

        //通知浮窗模式的播放器“隐藏”掉
        FrameworkManager.getInstance().getEnvironment()
                .sendNotification(Notification2.create("ROOM_FLOAT_LIVE_PLAYER_HIDE"));

        // The mode is set before the activity check. With no activity, the core stays paused in
        // its old parent while the mode already reads full screen.
        screenMode = 1;

        // Saved for switch2FullScreenMode, which surfaceChanged runs once the surface is rebuilt.
        savedPlayerState = player.getCurrState();

        player.pausePlayer();

        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Orientation 0 is set only when the activity is not already in it.
        if (ActivityUtils.getScreenOrientation(activity) != 0) {
            ActivityUtils.setOrientation(activity, 0);
        }
        if (ActivityUtils.isNotFullScreen(activity)) {
            ActivityUtils.enterFullScreen(activity);
        }

        // Remembers where the core lived so the detach listener can put it back.
        if (player.getParent() != null) {
            originalParent = (ViewGroup) player.getParent();
            originalParent.removeView(player);
        } else {
            originalParent = null;
        }
        // One container is kept for the manager's lifetime and reused on each entry.
        if (fullScreenContainer == null) {
            fullScreenContainer = new FullScreenContainer(context);
            fullScreenContainer.setBackgroundColor(Color.BLACK);
        }

        // Clears anything left from an earlier entry. The listener is replaced on each call, so
        // only the latest one is active.
        fullScreenContainer.removeAllViews();
        fullScreenContainer.setOnAttachStateChangeListener(new FullScreenContainer.AttachStateListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Acts only after screenMode has gone back to 0, which restoreDefaultView and
                // exitFullScreenView both set before removing the container. While still in full
                // screen it returns without moving anything.
                Logger.error(logTag + " mFullScreenContainer onViewDetachedFromWindow()");

                //仍处于全屏模式时不处理
                if (screenMode == 1) {
                    return;
                }

                //把播放器从全屏容器移除，放回原来的父视图
                if (player != null) {
                    if (player.getParent() != null)
                        ((ViewGroup) player.getParent()).removeView(player);
                    if (originalParent != null) {
                        originalParent.addView(player);
                    }
                    originalParent = null;
                }
            }
        });

        if (player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }

        if (fullScreenContainer.getParent() != null) {
            ((ViewGroup) fullScreenContainer.getParent()).removeView(fullScreenContainer);
        }

        // The core fills the container.
        fullScreenContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        //隐藏mHomeView
        if (rootView.getChildCount() > 0 && rootView.getChildAt(0) != null) {
            // The first decor child is hidden while full screen. restoreDefaultView makes it
            // visible again.
            rootView.getChildAt(0).setVisibility(View.GONE);
        }
        // The container is added to the decor view on top of its existing children and covers the
        // window.
        rootView.addView(fullScreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 退出全屏模式
     */
    protected void exitFullScreenView() {
        // Used by release. Unlike restoreDefaultView, it neither pauses the core, releases the
        // controller nor sends the notification, and it does not make the first decor child
        // visible again.
        Logger.error(logTag + " exitFullScreenView()");

        //播放器已经存在于默认模式
        if (screenMode == 0) {
            return;
        }

        //标记播放器模式为默认模式
        screenMode = 0;

        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (ActivityUtils.getScreenOrientation(activity) != 7) {
            ActivityUtils.setOrientation(activity, 7);
        }

        if (!ActivityUtils.isNotFullScreen(activity)) {
            ActivityUtils.exitFullScreen(activity);
        }

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        //移除全屏容器
        if (fullScreenContainer != null) {
            rootView.removeView(fullScreenContainer);
        }
    }

    /**
     * 重置播放统计和保存的播放状态
     */
    private void resetPlaybackStats() {
        // Same fields as resetBufferStats, plus savedPlayerState, so a following surfaceChanged
        // neither restarts nor pauses on the basis of an old state.
        seekStartPos = 0;
        watchDuration = 0;
        tm_auto = 0;
        num_auto = 0;
        tm_manu = 0;
        num_manu = 0;
        seekTarget = -1;

        playStartTime = 0;
        bufferStartTime = 0;

        bufferingType = 0;
        savedPlayerState = 0;
    }

    /**
     * Takes effect at the next switch2FullScreenMode, which runs from surfaceChanged in mode 1.
     */
    public void setFullScreenLock(boolean lock) {
        fullScreenLock = lock;
    }

    /**
     * Returns whether the core's controller is shown, or false when there is no core.
     */
    public boolean isPlayerReady() {
        if (player != null) {
            return player.isControllerShown();
        }
        return false;
    }
}
