/*
 * Tracks one video playback inside an Activity. initFromIntent reads the type, URL and title from
 * the launch intent and creates PlaybackStats; until then, stats-dependent callbacks do nothing.
 * Played time is summed per segment: segmentStart marks where the current stretch began, set on
 * prepare and seek. A seek, completion or exit adds the distance from there to the player's
 * position. Buffering counts as manual when it starts within 5000 of the last seek target, and as
 * automatic otherwise. An error or completion finishes the Activity, so context must be an
 * Activity.
 */
package app.video3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brivovia.library.util.ToastUtils;
import log.Logger2;
import video.controller.VideoPlayerCallback;

public class VideoPlayController implements PlayerListener {
    private static final String TAG = "b";

    private Context context;
    private VideoPlayerCallback player;

    private String videoTitle;
    private String videoName;
    private String videoUrl;
    private int videoType;
    private int savedPosition;

    private PlaybackStats stats;
    /**
     * -1 means no pending seek. onSeek sets it, and the end of buffering clears it.
     */
    private long seekTarget;
    private long autoBufferingTime;
    private long autoBufferingCount;

    private long manualBufferingTime;
    private long manualBufferingCount;

    private long bufferingStartTime;
    /**
     * 0 means automatic and 1 means manual. Buffering start sets it, and buffering end reads it to
     * pick which total gets the duration.
     */
    private int bufferingMode;
    private long segmentStart;
    private long playedTime;


    public VideoPlayController(Context context, VideoPlayerCallback player) {
        videoType = 0;
        seekTarget = -1L;
        bufferingMode = 0;
        this.context = context;
        this.player = player;
    }

    @Override
    public boolean onError(int what, int extra) {
        if (stats != null) {
            String reason = "what=" + what + ",extra=" + extra;
            stats.stopStatsWithReason(reason);
            // Nulling stats makes the error handling run once. Later errors return false, and
            // complete or exit then record nothing.
            stats = null;
            ToastUtils.showLongMessage(context, "视频无法播放");
            if (context != null) {
                ((Activity) context).finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void setStartPosition(int position) {
        if (stats != null) {
            stats.setStartPosition(position);
        }
    }

    @Override
    public void onComplete(long playerPosition) {
        if (stats != null) {
            long currentPlayerPosition = player.getCurrentPosition();
            // Closes the last segment: with segmentStart 10000 and position 25000 it adds 15000.
            // abs also counts a backwards distance.
            playedTime += Math.abs(currentPlayerPosition - segmentStart);
            stats.stopStats(playerPosition, currentPlayerPosition, "complete", playedTime, autoBufferingTime, autoBufferingCount, manualBufferingTime, manualBufferingCount);
        }
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onSeek(int seekPosition, boolean fromSeek, boolean seekComplete) {
        seekTarget = seekPosition;
        // A seek still in progress first closes the segment at the pre-seek position. For example,
        // with a start of 0, position 30000 and a seek to 60000, it adds 30000 and the next
        // segment starts at 60000.
        if (player != null && !seekComplete) {
            long currentPlayerPosition = player.getCurrentPosition();
            playedTime += Math.abs(currentPlayerPosition - segmentStart);
        }
        segmentStart = seekPosition;
    }

    @Override
    public void onExit(String exitCode) {
        if (stats != null && player != null) {
            long currentPlayerPosition = player.getCurrentPosition();
            playedTime += Math.abs(currentPlayerPosition - segmentStart);
            // Exit passes the current position as both the total and the final position, with the
            // exit code as the stop reason.
            stats.stopStats(currentPlayerPosition, currentPlayerPosition, exitCode, playedTime, autoBufferingTime, autoBufferingCount, manualBufferingTime, manualBufferingCount);
        }
    }

    @Override
    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getVideoType() {
        return videoType;
    }

    public void initFromIntent(Bundle bundle) {
        Logger2.log((new StringBuilder()).append(TAG).append(" onCreate").toString());
        // Missing extras leave the type at 0 and the URL and title null. Each call replaces any
        // earlier PlaybackStats.
        Intent intent = ((Activity)context).getIntent();
        videoType = intent.getIntExtra("videoType", 0);
        videoUrl = intent.getStringExtra("videoUrl");
        videoTitle = intent.getStringExtra("videoTitle");
        stats = new PlaybackStats(videoType);
        stats.setSessionTag(videoUrl);
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        // Measured from the time recorded at buffering start.
        long tmp = (System.currentTimeMillis() - bufferingStartTime);
        if (bufferingMode == 0) {
            autoBufferingTime += tmp;
            Logger2.log((new StringBuilder()).append(TAG).append(" onMediaInfoBufferingEnd tm_auto = ").append(autoBufferingTime).toString());
        } else {
            manualBufferingTime += tmp;
            Logger2.log((new StringBuilder()).append(TAG).append(" onMediaInfoBufferingEnd tm_manu = ").append(manualBufferingTime).toString());
        }
        // After buffering ends, later buffering counts as automatic until the next seek.
        seekTarget = -1L;
    }

    @Override
    public void onMediaInfoBufferingStart() {
        bufferingStartTime = System.currentTimeMillis();
        // Without a player the start time is still recorded, but neither count changes and the
        // mode stays as it was.
        if (player != null) {
            long currentPlayPos = player.getCurrentPosition();
            // buffering after a seek counts as manual, otherwise as automatic
            if ((seekTarget == -1L) || (currentPlayPos < seekTarget - 5000L || currentPlayPos > seekTarget + 5000L)) {
                // For example, with a seek target of 60000, buffering at 62000 is within ±5000 and
                // counts as manual, while buffering at 70000 counts as automatic.
                autoBufferingCount += 1L;
                bufferingMode = 0;
                Logger2.log((new StringBuilder()).append(TAG).append(" onMediaInfoBufferingStart num_auto = ").append(autoBufferingCount).toString());
            } else {
                manualBufferingCount += 1L;
                bufferingMode = 1;
                Logger2.log((new StringBuilder()).append(TAG).append(" onMediaInfoBufferingStart num_manu = ").append(manualBufferingCount).toString());
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPlayStart() {
        if (stats != null) {
            stats.start();
        }
    }

    @Override
    public void onPrepared() {
        if (stats != null) {
            stats.setPosition(0L);
        }
        // A nonzero saved position is where playback resumes, so it starts the first segment.
        // playedTime restarts at zero on each prepare.
        if (savedPosition != 0) {
            segmentStart = savedPosition;
        } else {
            if (player != null) {
                segmentStart = player.getCurrentPosition();
            }
        }
        playedTime = 0L;
    }

    @Override
    public void onRestart() {
        if (stats != null) {
            stats.start();
        }
    }

    public void saveState(Bundle bundle) {
        // Only the saved position is persisted, under "msec". It is not refreshed from the player
        // here.
        bundle.putInt("msec", savedPosition);
    }

    public int getAudioSessionId() {
        return -1;
    }

    public PlayerListener getListener() {
        return this;
    }

    public void applyIntent(Intent intent) {
    }

}
