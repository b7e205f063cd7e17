/*
 * Turns player callbacks into video_player offline reports and one tech log, and adds the caller's
 * stat map to every event. onStateChanged drives the flow. The opening state sends the begin log
 * and stamps the start time. The ready state either closes a buffering interval or records the
 * start position and sends the play report. The buffering state counts and stamps a buffer start,
 * and the end states send the end report, which goes out only after the opening state has set the
 * start time.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.stat;

import app.bizlog.DynamicReportBuilder;
import app.prefs2.SdkEnvironment;
import app.network.NetworkUtil;
import app.video.BasePlayerController;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.norrirel.videoplayer.api.IMediaPlayer;

import java.util.Map;

/**
 * desc: 点播视频数据埋点
 */
public class CoverVideoStat extends BasePlayerController {

    private long num_manu;
    /**
     * Number of buffering starts seen in onStateChanged, sent as k5 in the end report.
     */
    private long num_auto;
    private long tm_manu;
    /**
     * Milliseconds summed over buffering intervals, each running from bufferStartTime to the next
     * ready state with playWhenReady 3.
     */
    private long tm_auto;
    /**
     * Playback position when play began; playEndStat measures watched time from it.
     */
    private long startPos;
    /**
     * Grows on every playEndStat call and is cleared nowhere in this class, so a later end report
     * carries the running total.
     */
    private long playedTime;
    /**
     * Wall-clock time of the opening state. A value of 0 means that state has not been seen, which
     * blocks playEndStat and makes buffer_duration 0 in the play and prepared reports.
     */
    private long mPalyStartTime;

    private long lastErrTime = 0; // 最后一次播放视频报错记录时间
    private long bufferStartTime;
    private Map<Object, Object> mStatMap;

    public CoverVideoStat(Map<Object, Object> statMap) {
        this.mStatMap = statMap;
    }

    /**
     * 获取播放器类型
     */
    public int getPlayerType() {
        // Maps the core type string to 4 or 3, and anything else, or no player, to 0; the result
        // is sent as k9. A null core type would throw NullPointerException, as any switch on a
        // null String does.
        if (getMediaPlayer() != null) {
            switch (getMediaPlayer().getPlayerCoreType()) {
                case "ALI_YUN":
                    return 4;
                case "TAO_BAO":
                    return 3;
            }
        }
        return 0;
    }

    /**
     * 静音点击统计
     *
     * @param isMute true为开启静音，false为关闭静音
     */
    public void muteStat(boolean isMute) {
        // Nothing is sent before a player is attached.
        if (mMediaPlayer == null) {
            return;
        }
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_mute")//按主动作
                .putParam("k9", getPlayerType())
                .putAllParams(mStatMap)
                .send();
    }

    /*----------------------播放状态统计记录------------------------*/

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        playErrStat(what, extra);
        return super.onError(mp, what, extra);
    }

    public void onPlayerPlay() {
        // No null check here; when called from onStateChanged, this runs just after mMediaPlayer
        // was already used to read the position.
        long duration = mMediaPlayer.getDuration();
        long bufferDuration = 0;
        if (mPalyStartTime != 0) {
            // Time from the opening state to play: opened at 10,000 ms and playing at 11,200 ms
            // gives 1,200.
            bufferDuration = System.currentTimeMillis() - mPalyStartTime;
        }
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_play")//按主动作
                .putParam("k9", getPlayerType())
                .putParam("buffer_duration", bufferDuration)//缓冲时长
                .putParam("duration", duration)//视频总时长
                .putParam("net_type", NetworkUtil.getNetType(SdkEnvironment.getInstance().getApplication()))//网络类型
                .putAllParams(mStatMap).send();
    }

    @Override
    public void onStateChanged(IMediaPlayer mediaPlayer, int playbackState, int playWhenReady) {
        super.onStateChanged(mediaPlayer, playbackState, playWhenReady);
        switch (playbackState) {
            //目前的状态是打开视频网络流中
            case 1:
                playBeginStat();
                playPrepareStat();
                break;
            //目前的状态是视频网站流已经打开，可以开始播放了
            case 2:
                // The playWhenReady 3 branch closes a buffering interval: buffering from 50,000 ms
                // to 50,800 ms adds 800 to tm_auto. Any other value is handled as the first start.
                if (playWhenReady == 3) {
                    long curTime = System.currentTimeMillis();
                    long bufferDuration = (curTime - bufferStartTime);
                    tm_auto += bufferDuration;
                } else {
                    // 立即开播播放逻辑
                    startPos = mMediaPlayer.getCurrentPosition();
                    onPlayerPlay();
                }
                break;
            //开始缓冲过程
            case 3:
                ++num_auto;
                bufferStartTime = System.currentTimeMillis();
                break;
            //播放结束
            case 5:
            // States 5 and 6 both produce the same end report, labelled complete.
            case 6:
                playEndStat("complete");
                break;
        }
    }

    /**
     * 播放开始统计
     */
    public void playBeginStat() {
        // Sent as a tech event through BizLogBuilder2 rather than an offline report; with no
        // player attached, k9 is 0.
        BizLogBuilder2.makeTech("video_play_begin_tech")
                .setArgs("k9", getPlayerType())
                .setArgs("net_type", NetworkUtil.getNetType(SdkEnvironment.getInstance().getApplication()))
                .setArgs(mStatMap).commit();
    }

    public void playEndStat(final String endType) {
        // Unless the opening state has set mPalyStartTime, no end report is sent, even when a
        // player exists.
        if (mMediaPlayer == null || mPalyStartTime == 0) {
            return;
        }
        long duration = mMediaPlayer.getDuration();
        long currentTime = mMediaPlayer.getCurrentPosition();
        // Watched time is the distance moved from startPos: starting at 3,000 ms and ending at
        // 63,000 ms adds 60,000. Math.abs keeps the value positive if the position ends before
        // startPos.
        playedTime += Math.abs(currentTime - startPos);
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_end")
                .putParam("k9", getPlayerType())//播放器类型
                .putParam("watch_duration", playedTime)//点播观看有效时长
                .putParam("duration", duration)//点播资源总时长
                .putParam("k5", num_auto)//视频缓冲次数
                .putParam("buffer_duration", (tm_auto + tm_manu))//缓冲总时长
                .putParam("net_type", NetworkUtil.getNetType(SdkEnvironment.getInstance().getApplication()))//网络类型
                .putAllParams(mStatMap)
                .putParam("other", mMediaPlayer != null ? mMediaPlayer.getState() : "")//视频状态
                .send();
    }

    /**
     * 视屏播放报错
     * k2 错误码
     * k3 错误信息
     */
    public void playErrStat(int what, int extra) {
        if (mMediaPlayer == null) {
            return;
        }

        //5秒内的重复报错进行拦截，防止报错数过大
        if (System.currentTimeMillis() - lastErrTime > 5000) {
            // lastErrTime starts at 0, so the first error always passes. Later errors within 5,000
            // ms of the last sent one are dropped and do not move the window: errors at t, t+3,000
            // and t+6,000 send only the first and third.
            lastErrTime = System.currentTimeMillis();
            DynamicReportBuilder.newOfflineReport()
                    .setModuleName("video_player")
                    .putParam("btn_name", "video_control_error")
                    .putParam("net_type", NetworkUtil.getNetType(SdkEnvironment.getInstance().getApplication()))
                    .putParam("k9", getPlayerType())
                    .putParam("k2", what)
                    .putParam("k3", extra)
                    .putAllParams(mStatMap)
                    .send();
        }
    }

    /*----------------------播放状态统计记录end----------------------*/

    /*----------------------播放器首帧时长统计-----------------------*/

    public void playPrepareStat() {
        // Calling this again restarts the measurement used by the play, prepared and end reports.
        mPalyStartTime = System.currentTimeMillis();
    }

    /**
     * btn_name video_control_prepared
     * buffer_duration 视屏从prepare到可以播放时间差
     * duration 视屏总时长
     */
    public void playPreparedStat() {
        if (mMediaPlayer == null) {
            return;
        }
        long duration = mMediaPlayer.getDuration();
        long bufferDuration = 0;
        if (mPalyStartTime != 0) {
            bufferDuration = System.currentTimeMillis() - mPalyStartTime;
        }
        DynamicReportBuilder.newOfflineReport()
                .setModuleName("video_player")
                .putParam("btn_name", "video_control_prepared")
                .putParam("k9", getPlayerType())
                .putParam("buffer_duration", bufferDuration)//缓冲时长
                .putParam("duration", duration)//视频总时长
                .putParam("net_type", NetworkUtil.getNetType(SdkEnvironment.getInstance().getApplication()))//网络类型
                .putAllParams(mStatMap)
                .send();
    }

    /*----------------------播放器首帧时长统计end-------------------*/


}
