/*
 * Holds the state of one playback session: video type, start position, session tag, a started flag
 * and a wall-clock start time. start sets the flag and the time. Both stop methods only clear the
 * flag when it is set and record nothing else.
 */
package app.video3;

public class PlaybackStats {
    private int videoType;
    private int startPosition;
    private String sessionTag;
    private boolean started;
    private long startTime;

    public PlaybackStats(int videoType) {
        this.videoType = 0;
        this.startPosition = 0;
        this.started = false;
        this.videoType = videoType;
    }

    public void stopStats(long totalDuration, long finalPosition, String stopReason, long watchDuration, long startBufferingDuration, long lagStartTime, long endBufferingPosition, long lagCount) {
        if(this.started) {
            this.started = false;
        }

    }

    public void stopStatsWithReason(String reason) {
        if(this.started) {
            this.started = false;
        }

    }

    public void start() {
        this.started = true;
        // Each call, including one from a restart, resets the start time to the current time in
        // milliseconds.
        this.startTime = System.currentTimeMillis();
    }

    public void setPosition(long position) {
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    public void setSessionTag(String tag) {
        this.sessionTag = tag;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
