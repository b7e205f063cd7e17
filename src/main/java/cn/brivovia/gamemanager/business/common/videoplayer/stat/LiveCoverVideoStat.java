/*
 * Reports live-stream playback as session tech logs and "show" exposure events. onStateChanged
 * maps player states to onRealStart, onComplete, onStop, onPause and onLoadingStart. onStart,
 * expected before them, opens a session, stamps the watch clocks and starts two main-thread
 * timers: one reports stay slices every 30 seconds, the other reports buffering counts every 60
 * seconds while mRealStarted holds. Tech logs measure watch_duration on the uptime clock, while
 * exposure durations use wall-clock time; statLivePlayEnd closes a play period and cancels the
 * stay timer.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.live.room.TrackingParams;
import log.Logger2;
import app.threads2.TaskExecutors;
import app.video.BasePlayerController;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.DiablobaseApp;

import java.util.HashMap;
import java.util.Map;

public class LiveCoverVideoStat extends BasePlayerController {

    /**
     * Regenerated in onStart only when mRealStarted is false, so a restart during playback keeps
     * the same session id.
     */
    public String mSessionId;
    /**
     * Buffering starts since the last lag report, counted only after the first frame. It is
     * cleared after each periodic lag report and in onStart and onStop.
     */
    private long mLoadCount;
    private long mVideoTime;
    /**
     * Uptime base for every watch_duration in the tech logs; it must not be mixed with the
     * wall-clock fields.
     */
    private long mStartWatchTime;
    /**
     * Uptime of the last periodic lag report; onStop compares against it to skip a lag report that
     * would come too soon after.
     */
    private long mLastUploadTime;
    //直播间观看时长统计起点
    private long mWatchDurStart;
    /**
     * Wall-clock start of the current stay slice; it moves forward only when a slice is reported.
     */
    private long mWatchMonitorDurStart;
    //小于该时长的数据不进行统计
    private static final int MIN_STAT_DURATION = 500;
    private static final int DEFAULT_STAT_STAY_DURATION_FREQUENCY = 30000;//默认直播间停留时长监控频次30秒
    /**
     * Slices of 35,000 ms or more are reported as 30,000: 40,000 becomes 30,000, while 32,000 is
     * sent as is.
     */
    private static final int MAX_STAT_STAY_DURATION = 35000;//达到35秒时按默认频次时长上报
    /**
     * Gap of 60,000 ms between periodic lag reports.
     */
    private static final int LAG_DELAY = 1000 * 60;

    /**
     * Stay callbacks receive the room and the reported slice duration after each stay event; end
     * callbacks receive the player on completion or error.
     */
    public interface LiveInfoListener {

        void onLivePlayStay(LiveRoomDTO liveRoom, long duration);

        void onLivePlayEnd(IMediaPlayer mediaPlayer);
    }

    /**
     * Source of both the tech-log map and the exposure map. When it is null, tech logs carry an
     * empty map and no exposure events are sent.
     */
    private TrackingParams mWrapperInfo;

    //房间true的时候时才能统计房间时长
    public boolean mRealStarted = false;

    //直播间事件回调监听，抽象用于统计直播间的离场行为
    private LiveInfoListener mLiveEventListener;

    /**
     * Runs the stay monitor on the main thread; the lag timer goes through TaskExecutors instead.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    //定时统计直播间停留时长
    private final Runnable mMonitorRunnable = new Runnable() {
        @Override
        public void run() {
            // Reports a slice, then reschedules itself; removing first keeps at most one copy
            // pending.
            statLivePlayStay();
            //重复的定时任务
            mHandler.removeCallbacks(mMonitorRunnable);
            mHandler.postDelayed(mMonitorRunnable, DEFAULT_STAT_STAY_DURATION_FREQUENCY);
        }
    };

    private String mStatCardName;

    private String mStatItemName;

    private Runnable mUpLoadLagRunnable = new Runnable() {
        @Override
        public void run() {
            // Both the lag report and its rescheduling depend on mRealStarted, so the chain stops
            // by itself once onError or onStop clears the flag.
            if (isLive() && mRealStarted) {
                BizLogBuilder2.makeTech("video_lag_tech")
                        .setArgs(getStatMap())
                        .setArgs("k1", mLoadCount)
                        .setArgs("k2", "normal")
                        .setArgs("item_id", mSessionId)
                        .setArgs("item_type", "session")
                        .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                        .commit();
                // Each periodic report covers only the buffering since the previous report.
                mLoadCount = 0;
                mLastUploadTime = SystemClock.uptimeMillis();
                TaskExecutors.postToMainDelayed(LAG_DELAY, mUpLoadLagRunnable);
            }
        }
    };

    /**
     * Sent as k2 in the lag report from onStop.
     */
    public String getStatus() {
        return "normal";
    }

    public LiveCoverVideoStat(TrackingParams wrapperInfo) {
        mWrapperInfo = wrapperInfo;
        // Setting the slice start here gives statLivePlayStay a base even before monitorLiveStay
        // runs.
        initStart();
    }

    private void initStart() {
        mWatchMonitorDurStart = System.currentTimeMillis();
    }

    public boolean isLive() {
        return true;
    }

    /**
     * 启动对时长的监控
     */
    private void monitorLiveStay() {
        mWatchMonitorDurStart = System.currentTimeMillis();
        // Removing before posting keeps a single stay timer pending when this is called again.
        mHandler.removeCallbacks(mMonitorRunnable);
        mHandler.postDelayed(mMonitorRunnable, DEFAULT_STAT_STAY_DURATION_FREQUENCY);
    }

    public String generateSessionId() {
        // Joins the utdid, "0" and the current millisecond time with underscores.
        return DiablobaseApp.getInstance().getOptions().getUtdid() + "_" + "0" + "_" + System.currentTimeMillis();
    }

    /**
     * Returns null when there are no tracking params or no room, and every exposure method then
     * returns early. Card and item names stay null until their setters run. Extras are added last,
     * so an extras key replaces the same key set above, as HashMap.putAll does.
     */
    public Map<String, String> buildLivePlayStatInfo() {
        if (mWrapperInfo == null
                || mWrapperInfo.liveRoom == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("card_name", mStatCardName);
        map.put("item_name", mStatItemName);
        map.put("game_id", String.valueOf(mWrapperInfo.liveRoom.gameId));
        map.put("status", String.valueOf(mWrapperInfo.liveRoom.getStatLiveStatus()));
        map.put("live_room_id", String.valueOf(mWrapperInfo.liveRoom.id));
        map.put("live_id", String.valueOf(mWrapperInfo.liveRoom.getLiveId()));
        map.put("k1", mWrapperInfo.liveRoom.getLiveStatusString());
        map.put("k2", "normal");
        map.put("c_type", "live");
        if (mWrapperInfo.liveRoom.isPlayBack()) {
            // Only playback rooms get c_id, and for them info is dereferenced.
            map.put("c_id", String.valueOf(mWrapperInfo.liveRoom.info.replayContentId));
        }
        if (mWrapperInfo.extras != null) {
            map.putAll(mWrapperInfo.extras);
        }
        return map;
    }

    public Map getStatMap() {
        // An empty map keeps the tech logs sending when no tracking params were given.
        if (mWrapperInfo == null) {
            return new HashMap();
        }
        return mWrapperInfo.buildParamMap();
    }

    public long getWatchDurStart() {
        return mWatchDurStart;
    }

    public void onComplete() {
        // Order: the complete log, then the play-end exposure, then the listener.
        BizLogBuilder2.makeTech("video_complete_tech")
                .setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                .setArgs("item_id", mSessionId)
                .setArgs("item_type", "session")
                .setArgs("duration", mVideoTime)
                .commit();
        statLivePlayEnd();
        if (isLive()) {
            if (mLiveEventListener != null) {
                mLiveEventListener.onLivePlayEnd(getMediaPlayer());
            }
        }
    }

    public void onError(String errorMsg) {
        // The first-frame failure log is sent only when no first frame was shown before the error.
        if (!mRealStarted) {
            BizLogBuilder2.makeTech("video_first_frame_fail_tech")
                    .setArgs(getStatMap())
                    .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                    .setArgs("duration", mVideoTime)
                    .setArgs("item_id", mSessionId)
                    .setArgs("item_type", "session")
                    .commit();
        }
        BizLogBuilder2.makeTech("video_error_tech")
                .setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                .setArgs("duration", mVideoTime)
                .setArgs("item_id", mSessionId)
                .setArgs("item_type", "session")
                .setArgs("error_msg", errorMsg)
                .commit();
        statLivePlayError(errorMsg);
        statLivePlayEnd();
        // Clearing the flag stops the lag chain and makes the next onStart open a new session.
        mRealStarted = false;
    }

    public void onLoadingStart() {
        // Buffering before the first frame is not counted.
        if (mRealStarted) {
            mLoadCount++;
        }
    }

    public void onPause() {
        BizLogBuilder2.makeTech("video_pause_tech")
                .setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                .setArgs("duration", mVideoTime)
                .setArgs("item_id", mSessionId)
                .setArgs("item_type", "session").commit();
        // Ends the exposure play period but leaves mRealStarted set, so the session and the lag
        // chain continue.
        statLivePlayEnd();
    }

    public void onPrepare(long videoTime) {
        mVideoTime = videoTime;
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Keeps the player's duration for the duration fields of later logs.
        onPrepare(player.getDuration());
    }

    public void onRealStart(final long firstFrameTime) {
        // The flag is set before any report, so the lag chain and loading counts start from the
        // first frame.
        mRealStarted = true;
        mWatchDurStart = System.currentTimeMillis();
        BizLogBuilder2.makeTech("video_first_frame_tech")
                .setArgs(getStatMap())
                .setArgs("k1", firstFrameTime)
                .setArgs("duration", mVideoTime)
                .setArgs("item_id", mSessionId)
                .setArgs("item_type", "session")
                .commit();
        // The play exposure is sent, then the stay monitor restarts with a fresh slice.
        statLivePlay();
        monitorLiveStay();
    }

    public void onStart(boolean carry) {
        // The flag is ignored.
        onStart();
    }

    public void onStatLivePlayStay(long duration) {
        Map<String, String> map = buildLivePlayStatInfo();
        if (map == null) {
            return;
        }
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("c_type", "live")
                .setArgs("item_type", "live_play_stay")
                .setArgs("duration", duration)
                .setArgs(map)
                .commit();
        if (mLiveEventListener != null) {
            // mWrapperInfo.liveRoom is non-null here, because a null room would have produced no
            // map.
            mLiveEventListener.onLivePlayStay(mWrapperInfo.liveRoom, duration);
        }
    }

    @Override
    public void onStateChanged(IMediaPlayer mediaPlayer, int playbackState, int playWhenReady) {
        super.onStateChanged(mediaPlayer, playbackState, playWhenReady);
        switch (playbackState) {
            //可以开始播放的状态
            case 2:
                //从缓冲状态恢复时不作为首帧处理
                if (playWhenReady != 3) {
                    onRealStart(mediaPlayer.getDuration());
                }
                break;
            //播放完成。
            case 6:
                onComplete();
                break;
            //停止状态
            case 5:
                onStop();
                break;
            //暂停状态
            case 4:
                onPause();
                break;
            //缓冲状态
            case 3:
                onLoadingStart();
                break;
            default:
                break;

        }
    }

    public void onStop() {
        // The lag report goes out only if more than 55,000 ms have passed since the last periodic
        // one. With a periodic report at uptime 100,000, a stop at 130,000 sends nothing and a
        // stop at 160,000 sends it; before any periodic report, the comparison is against 0.
        if (mRealStarted && isLive()) {
            //避免很多卡顿数据集中在同一时刻上报
            if (SystemClock.uptimeMillis() - mLastUploadTime > (LAG_DELAY - 5 * 1000)) {
                BizLogBuilder2.makeTech("video_lag_tech")
                        .setArgs(getStatMap())
                        .setArgs("k1", mLoadCount)
                        .setArgs("k2", getStatus())
                        .setArgs("item_id", mSessionId)
                        .setArgs("item_type", "session")
                        .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                        .commit();
            }
        }
        BizLogBuilder2.makeTech("video_stop_tech")
                .setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - mStartWatchTime)
                .setArgs("duration", mVideoTime)
                .setArgs("item_id", mSessionId)
                .setArgs("item_type", "session")
                .commit();
        // Closes the play period, then clears the flag and count and cancels the lag timer, so
        // nothing carries into the next session.
        statLivePlayEnd();
        mRealStarted = false;
        mLoadCount = 0;
        TaskExecutors.removeMainCallbacks(mUpLoadLagRunnable);
    }

    /**
     * 当用户主动切换了直播源时，就需要修改统计时长的开始时间，以方便统计切换到直播源的直播间停留时长
     */
    public void resetStatLiveTime() {
        // Both periods restart from now, without reporting the time already passed.
        mWatchDurStart = System.currentTimeMillis();
        mWatchMonitorDurStart = System.currentTimeMillis();
    }

    public void setLiveInfoChangeListener(LiveInfoListener liveEventListener) {
        mLiveEventListener = liveEventListener;
    }

    public void setStatCardName(String cardName) {
        mStatCardName = cardName;
    }

    public void setStatItemName(String itemName) {
        mStatItemName = itemName;
    }

    /**
     * 统计直播间播放流量
     */
    public void statLivePlay() {
        Map<String, String> map = buildLivePlayStatInfo();
        if (map == null) {
            return;
        }
        // Reporting errors are logged, not thrown.
        try {
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("c_type", "live")
                    .setArgs("item_type", "live_play")
                    .setArgs(map)
                    .commit();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 统计直播播放结束事件
     */
    public void statLivePlayEnd() {
        Map<String, String> map = buildLivePlayStatInfo();
        if (map == null) {
            // The stay timer is cancelled even when no map can be built.
            mHandler.removeCallbacks(mMonitorRunnable);
            return;
        }
        try {
            if (mWatchDurStart > 0) {
                // Started at 1,000,000 ms and ended at 1,000,400 ms gives 400, which is not
                // reported but still clears mWatchDurStart.
                long duration = (System.currentTimeMillis() - mWatchDurStart);
                //小于minDuration的结束时长不进行统计
                if (duration > MIN_STAT_DURATION) {
                    BizLogBuilder.make("show")
                            .eventOfItemExpro()
                            .setArgs("c_type", "live")
                            .setArgs("item_type", "live_play_end")
                            .setArgs("duration", duration)
                            .setArgs(map)
                            .commit();
                }
                // Zeroing stops a second call from reporting the same period again.
                mWatchDurStart = 0;
                //进行低频时长监控触发控制
                statLivePlayStay();
            }
            mHandler.removeCallbacks(mMonitorRunnable);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 直播播放错误
     */
    public void statLivePlayError(String status) {
        Map<String, String> map = buildLivePlayStatInfo();
        if (map == null) {
            return;
        }

        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("c_type", "live")
                .setArgs("item_type", "live_play_break")
                .setArgs("status", status)
                .setArgs(map)
                .commit();
    }


    /**
     * 统计直播间停留时长
     * duration小于最小统计时长的数不进行上报
     */
    public void statLivePlayStay() {
        try {
            if (mWatchMonitorDurStart > 0) {
                // A slice of 500 ms or less is not reported and the start does not move, so its
                // time rolls into the next slice.
                long duration = (System.currentTimeMillis() - mWatchMonitorDurStart);
                if (duration > MIN_STAT_DURATION) {
                    //达到35秒按30秒上报，否则按实际时长上报
                    onStatLivePlayStay(duration >= MAX_STAT_STAY_DURATION ? DEFAULT_STAT_STAY_DURATION_FREQUENCY : duration);
                    mWatchMonitorDurStart = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void onStart() {
        // Any open play period is closed before new start times are stamped.
        statLivePlayEnd();
        mWatchDurStart = System.currentTimeMillis();
        mStartWatchTime = SystemClock.uptimeMillis();
        monitorLiveStay();
        mLoadCount = 0;
        // A new session id and begin log are created only when playback has not already really
        // started.
        if (!mRealStarted) {
            mSessionId = generateSessionId();
            BizLogBuilder2.makeTech("video_begin_tech")
                    .setArgs(getStatMap())
                    .setArgs("item_id", mSessionId)
                    .setArgs("item_type", "session")
                    .commit();
        }
        // Removing before posting keeps one lag report pending, due 60 seconds after this start.
        TaskExecutors.removeMainCallbacks(mUpLoadLagRunnable);
        TaskExecutors.postToMainDelayed(LAG_DELAY, mUpLoadLagRunnable);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only the what code is passed on, as text; extra is not used.
        onError(String.valueOf(what));
        if (isLive()) {
            //直播间视频流播放结束，预留回调监听
            if (mLiveEventListener != null) {
                mLiveEventListener.onLivePlayEnd(getMediaPlayer());
            }
        }
        // Returns false without calling the base onError.
        return false;
    }
}
