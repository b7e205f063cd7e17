/*
 * Video container that logs playback analytics as two streams while forcing its height to 9/16 of
 * its width. Tech events go through BizLogBuilder2 under a per-session item id, and a main-thread
 * task reports the rebuffer count about once a minute after the first frame. Live stay events go
 * through BizLogBuilder only while buildLivePlayStatInfo returns a map. They use a wall-clock
 * segment opened by onStart or onFirstFrame, a 30-second heartbeat that reports stay slices, and
 * reportPlayEnd to close the segment. The PlayerControllerListener lifecycle callbacks drive both
 * streams, so subclass overrides marked @CallSuper must call super.
 */
package cn.brivovia.library.videoloader.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.threads2.TaskExecutors;

import cn.brivovia.library.stat.BizLogBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;

import player.listener.BooleanCallback2;
import player.listener.PlayerControllerListener;

public abstract class BaseVideoWrapper extends FrameLayout implements PlayerControllerListener {
    private static final int HEARTBEAT_MS = 30 * 1000;
    /**
     * 35000 ms. A slice this long or longer is reported as HEARTBEAT_MS; for example, a 40000 ms
     * gap after the heartbeat was delayed is logged as 30000.
     */
    private static final int MAX_SLICE_MS = HEARTBEAT_MS + 5 * 1000;
    /**
     * Gaps of 500 ms or less are not reported. reportElapsed then leaves lastTick alone, so short
     * gaps add up into the next slice.
     */
    private static final int MIN_REPORT_MS = 500;
    private static final int LAG_CHECK_MS = 1 * 60 * 1000;
    /**
     * Posted through TaskExecutors on the main thread. It re-posts itself only while isPlaying()
     * and firstFrameRendered are both true, so the chain stops until onStart posts it again.
     * Resetting loadingCount makes k1 the rebuffer count for each window of about a minute, and
     * lastLagTime lets onStop skip a report that would come right after this one.
     */
    private Runnable lagTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && firstFrameRendered) {
                BizLogBuilder2.makeTech("video_lag_tech").setArgs(getStatMap())
                        .setArgs("k1", loadingCount)
                        .setArgs("k2", "normal")
                        .setArgs("item_id", itemId)
                        .setArgs("item_type", "session")
                        .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                        .commit();
                loadingCount = 0;
                lastLagTime = SystemClock.uptimeMillis();
                TaskExecutors.postToMainDelayed(LAG_CHECK_MS, lagTask);
            }
        }
    };

    /**
     * Value of k2 in the lag report sent from onStop; lagTask writes the literal "normal" instead.
     */
    public String getStatus() {
        return "normal";
    }

    private long lastLagTime;

    /**
     * A null return turns off every live stay report. reportPlayEnd also stops the heartbeat when
     * this returns null.
     */
    @Nullable
    public abstract Map<String, String> buildLivePlayStatInfo();

    /**
     * Media length from onPrepare, added to most tech events.
     */
    private long duration;
    public String itemId;
    /**
     * Uptime clock base for the watch_duration fields, set on each onStart.
     */
    private long watchStartUptime;
    // 阻塞次数
    private long loadingCount;

    public boolean firstFrameRendered = false;

    public BaseVideoWrapper(Context context) {
        super(context);
        markNow();
    }

    public BaseVideoWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        markNow();
    }

    public BaseVideoWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markNow();
    }

    /**
     * Wall-clock time up to which stay time has been reported; reportElapsed measures the next
     * slice from here.
     */
    private long lastTick;
    /**
     * Wall-clock start of the open stay segment, where 0 means no segment is open and
     * reportPlayEnd skips its end report.
     */
    private long segmentStart;
    /**
     * Posted with View.postDelayed, unlike lagTask. It re-arms itself after each report, so stay
     * slices keep coming until reportPlayEnd removes it.
     */
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            reportElapsed();
            removeCallbacks(heartbeatTask);
            postDelayed(heartbeatTask, HEARTBEAT_MS);
        }
    };

    private void markNow() {
        lastTick = System.currentTimeMillis();
    }

    /**
     * Resets lastTick so the first slice is measured from now and not from an older mark.
     */
    private void startHeartbeat() {
        lastTick = System.currentTimeMillis();
        removeCallbacks(heartbeatTask);
        postDelayed(heartbeatTask, HEARTBEAT_MS);
    }

    public void reportStay(long durationMs) {
        Map<String, String> stat = buildLivePlayStatInfo();
        if (stat == null) {
            return;
        }
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("c_type", "live")
                .setArgs("item_type", "live_play_stay")
                .setArgs("duration", durationMs)
                .setArgs(stat)
                .commit();

    }

    /**
     * Example: if lastTick is 31000 ms ago, 31000 is reported and lastTick moves to now; at 300 ms
     * nothing happens. lastTick also moves on when buildLivePlayStatInfo returns null and
     * reportStay drops the slice.
     */
    public void reportElapsed() {
        try {
            if (lastTick > 0) {
                long dt = System.currentTimeMillis() - lastTick;
                if (dt > MIN_REPORT_MS) {
                    reportStay(dt >= MAX_SLICE_MS ? HEARTBEAT_MS : dt);
                    markNow();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void resetSegment() {
        segmentStart = System.currentTimeMillis();
        markNow();
    }

    @CallSuper
    @Override
    public void onStart() {
        // Closes any open segment first so a restart does not merge with the earlier one, then
        // opens a new segment and heartbeat.
        reportPlayEnd();
        segmentStart = System.currentTimeMillis();
        watchStartUptime = SystemClock.uptimeMillis();
        startHeartbeat();
        loadingCount = 0;
        // A new item id is made only before the first frame, so a restart without onStop or
        // onError in between keeps the same session id.
        if (!firstFrameRendered) {
            itemId = generateItemId();
            BizLogBuilder2.makeTech("video_begin_tech").setArgs(getStatMap()).setArgs("item_id", itemId).setArgs("item_type", "session").commit();
        }
        // Remove, then post, so only one lag check is pending.
        TaskExecutors.removeMainCallbacks(lagTask);
        TaskExecutors.postToMainDelayed(LAG_CHECK_MS, lagTask);
    }

    /**
     * Returns a new empty map by default; subclasses add the fields shared by all tech events.
     */
    public Map getStatMap() {
        Map stat = new HashMap();
        return stat;
    }

    public String generateItemId() {
        return "";
    }

    @CallSuper
    @Override
    public void onPause() {
        // After the pause event, reportPlayEnd closes the segment and stops the heartbeat.
        BizLogBuilder2.makeTech("video_pause_tech").setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                .setArgs("duration", duration)
                .setArgs("item_id", itemId)
                .setArgs("item_type", "session")
                .commit();
        reportPlayEnd();
    }

    @CallSuper
    @Override
    public void onStop() {
        if (firstFrameRendered && isPlaying()) {
            // Sends a last lag report only if none went out in the past 55000 ms. For example,
            // with a lag report at uptime 0, a stop at 50 s sends nothing and a stop at 58 s sends
            // one; while lastLagTime is still 0 the check passes.
            if (SystemClock.uptimeMillis() - lastLagTime > LAG_CHECK_MS - 5 * 1000) {
                BizLogBuilder2.makeTech("video_lag_tech").setArgs(getStatMap())
                        .setArgs("k1", loadingCount)
                        .setArgs("k2", getStatus())
                        .setArgs("item_id", itemId)
                        .setArgs("item_type", "session")
                        .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                        .commit();
            }
        }

        BizLogBuilder2.makeTech("video_stop_tech").setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                .setArgs("duration", duration)
                .setArgs("item_id", itemId)
                .setArgs("item_type", "session")
                .commit();
        reportPlayEnd();

        // Clearing this makes the next onStart create a new item id and stops rebuffer counting.
        firstFrameRendered = false;
        loadingCount = 0;

        TaskExecutors.removeMainCallbacks(lagTask);
    }

    @CallSuper
    @Override
    public void onEnterLiveEnd() {
        reportPlayEnd();
    }

    @CallSuper
    @Override
    public void onError(String msg) {
        // An error before any frame rendered is also logged as a first-frame failure.
        if (!firstFrameRendered) {
            BizLogBuilder2.makeTech("video_first_frame_fail_tech").setArgs(getStatMap())
                    .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                    .setArgs("duration", duration)
                    .setArgs("item_id", itemId)
                    .setArgs("item_type", "session")
                    .commit();
        }
        BizLogBuilder2.makeTech("video_error_tech").setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                .setArgs("duration", duration)
                .setArgs("item_id", itemId)
                .setArgs("item_type", "session")
                .setArgs("error_msg", msg)
                .commit();
        reportBreak(msg);

        reportPlayEnd();

        firstFrameRendered = false;
    }

    public boolean isPlaying() {
        return true;
    }

    @CallSuper
    @Override
    public void onFirstFrame(long costMs) {
        // The segment restarts here, so stay and end durations leave out the loading time since
        // onStart.
        firstFrameRendered = true;
        segmentStart = System.currentTimeMillis();
        BizLogBuilder2.makeTech("video_first_frame_tech").setArgs(getStatMap())
                .setArgs("k1", costMs)
                .setArgs("duration", duration)
                .setArgs("item_id", itemId)
                .setArgs("item_type", "session")
                .commit();
        reportPlayStart();
        startHeartbeat();
    }

    @Override
    public void setProgress(long progressMs) {

    }

    @CallSuper
    @Override
    public void setBufferedPosition(long progressMs) {

    }

    @CallSuper
    @Override
    public void setTitle(String title) {

    }

    @CallSuper
    @Override
    public void onMaskClick() {

    }

    @Override
    public void setInteractive(boolean interactive) {

    }

    @CallSuper
    @Override
    public void setControllerShown(boolean show) {

    }

    @Override
    public void setDanmakuEnabled(boolean danmakuEnabled) {

    }

    @Override
    public void setLocked(boolean cancelable) {

    }

    @CallSuper
    @Override
    public void showMessage(String msg, boolean instance) {

    }

    @Override
    public boolean isViewDestroy() {
        return false;
    }

    @Override
    public boolean consumeInputText(Editable editable) {
        return false;
    }

    @Override
    public void onSendDanmukuTextFailed() {

    }

    @Override
    public void onInputDanmukuText() {

    }

    @Override
    public void onOpenDanmukuClick() {

    }

    @Override
    public void onCloseDanmukuClick() {

    }

    @Override
    public void onEnterToggle() {

    }

    @Override
    public boolean isToggleMode() {
        return false;
    }

    @Override
    public void onShowDanmuku() {

    }

    @Override
    public void onSendDanmukuText() {

    }

    @CallSuper
    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void setResultListener(BooleanCallback2 backListener) {

    }

    @Override
    public void onExitFullScreen() {

    }

    @Override
    public void onEnterNormal() {

    }

    @Override
    public boolean isControllerLiveEnd() {
        return false;
    }

    @Override
    public boolean isControllerLiveWaiting() {
        return false;
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @CallSuper
    @Override
    public void onLoadingStart() {
        // Only rebuffers after the first frame count; the first load does not.
        if (firstFrameRendered) {
            ++loadingCount;
        }
    }

    @Override
    public void onShowShareBoard() {

    }

    public long getWatchDurStart() {
        return segmentStart;
    }

    @CallSuper
    @Override
    public void onComplete() {
        BizLogBuilder2.makeTech("video_complete_tech").setArgs(getStatMap())
                .setArgs("watch_duration", SystemClock.uptimeMillis() - watchStartUptime)
                .setArgs("item_id", itemId)
                .setArgs("item_type", "session")
                .setArgs("duration", duration)
                .commit();
        reportPlayEnd();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // keep a 16:9 aspect ratio based on the width
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) ((MeasureSpec.getSize(widthMeasureSpec) / 16f) * 9), MeasureSpec.EXACTLY));
    }

    @CallSuper
    @Override
    public void onPrepare(long durationMs) {
        duration = durationMs;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // lagTask runs on the main thread, not on this view, so it has to be removed here or it
        // keeps running after detach.
        TaskExecutors.removeMainCallbacks(lagTask);
    }

    @Override
    public void onStart(boolean isRetry) {
        // isRetry is ignored; a retry runs the same path as a fresh start.
        onStart();
    }

    public void reportPlayStart() {
        Map<String, String> stat = buildLivePlayStatInfo();
        if (stat == null) {
            return;
        }
        try {
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("c_type", "live")
                    .setArgs("item_type", "live_play")
                    .setArgs(stat)
                    .commit();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Logs msg as the status field. Unlike reportPlayStart, an exception here is not caught.
     */
    public void reportBreak(String msg) {
        Map<String, String> stat = buildLivePlayStatInfo();
        if (stat == null) {
            return;
        }
        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("c_type", "live")
                .setArgs("item_type", "live_play_break")
                .setArgs("status", msg)
                .setArgs(stat)
                .commit();
    }

    /**
     * Example: a segment opened at 12:00:00 and ended at 12:05:00 logs duration 300000.
     * segmentStart then drops to 0, so a second call only stops the heartbeat. reportElapsed
     * flushes the stay time since the last heartbeat. A segment of 500 ms or less is closed
     * without a report.
     */
    public void reportPlayEnd() {
        Map<String, String> stat = buildLivePlayStatInfo();
        if (stat == null) {
            removeCallbacks(heartbeatTask);
            return;
        }
        try {
            if (segmentStart > 0) {
                long durationMs = System.currentTimeMillis() - segmentStart;
                if (durationMs > MIN_REPORT_MS) {
                    BizLogBuilder.make("show").eventOfItemExpro()
                            .setArgs("c_type", "live")
                            .setArgs("item_type", "live_play_end")
                            .setArgs("duration", durationMs)
                            .setArgs(stat)
                            .commit();
                }
                segmentStart = 0;
                reportElapsed();
            }
            removeCallbacks(heartbeatTask);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
