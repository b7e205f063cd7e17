/*
 * Measures elapsed time between labelled points and reports the segment durations through a
 * StatLogger. The constructor records an unlabelled baseline point, and addPoint appends a
 * timestamp and a label. report turns consecutive pairs into durations keyed by the later point's
 * label, then keeps only the last point as the baseline for the next segment. After stop, or
 * finish, which reports first and then stops, no points are added and report does nothing.
 */
package app.stat5;

import android.os.SystemClock;

import com.r2.diablo.framework.base.stat.StatLogger;

import java.util.ArrayList;
import java.util.HashMap;

import log.Logger2;

public class TimingStat {
    private ArrayList<Long> timestamps;
    private ArrayList<String> labels;
    private StatLogger logger;
    private boolean stopped = false;
    private String tag = "TimingStat";
    private boolean isLogEnabled = true;
    /**
     * Segments shorter than this many milliseconds are left out of the reported params but still
     * logged.
     */
    private long minDuration = 0;

    public static String TYPE_T0 = "T0";
    public static String TYPE_T1 = "T1";
    public static String TYPE_ERROR = "ER";
    public static String TYPE_ERROR_MSG = "EM";
    public static String TYPE_LOAD = "LD";
    public static String TYPE_WAIT = "WT";
    public static String TYPE_NATIVE = "native";
    public static String TYPE_H5 = "h5";

    private String group;
    private String name;
    private String extra;

    public TimingStat(StatLogger logger, String event, String group, String extra) {
        this.logger = logger;
        this.name = event;
        this.extra = extra;
        this.group = group;
        reset();
        // The baseline point's label is never reported, because durations are keyed by the label
        // of the point that ends each segment.
        addPoint(null);
    }

    /**
     * 统计耗时点, 推测是到点上一个点的耗时
     * @param label 标签，代表某个类型的代码段，需针对每个业务封装不同的API
     */
    public void addPoint(String label) {
        if (!stopped) {
            // Uses elapsedRealtime, which does not jump when the wall clock is changed.
            long timestamp = SystemClock.elapsedRealtime();
            timestamps.add(timestamp);
            labels.add(label);
        }
    }

    /**
     * 报告耗时情况
     */
    public void report() {
        if (stopped) {
            return;
        }
        // At least two points are needed to form a segment. With only the baseline, nothing is
        // reported and the state is left as it is.
        if (labels != null && labels.size() > 1) {
            if (isLogEnabled) {
                Logger2.debug("%s >> %s: begin", tag, name);
            }

            long start = timestamps.get(0);
            long end = start;
            int size = timestamps.size();
            HashMap<String, String> params = new HashMap<>(size);
            // Example: points at 100 (baseline), 130 "LD" and 180 "WT" give LD=30 and WT=50, with
            // a logged total of 80. If a label repeats, the later duration replaces the earlier
            // one in params.
            for (int i = 1; i < size; i++) {
                end = timestamps.get(i);
                String label = labels.get(i);
                long duration = end - timestamps.get(i - 1);
                if (duration >= minDuration) {
                    params.put(label, String.valueOf(duration));
                }
                if (isLogEnabled) {
                    Logger2.debug("%s >> %s:     %s -- %d ms", tag, name, label, duration);
                }
            }

            // When every segment falls below minDuration, nothing is sent to the logger.
            if (!params.isEmpty()) {
                logger.logTimingStat(name, group, params, extra);
            }

            if (isLogEnabled) {
                Logger2.debug("%s >> %s: end, %d ms", tag, name, (end - start));
            }
            String lastLabel = labels.get(labels.size() - 1);
            long lastTimestamp = timestamps.get(timestamps.size() - 1);
            //reset。 只保留上次的event名字和时间戳，做统计点连接
            reset();
            labels.add(lastLabel);
            timestamps.add(lastTimestamp);
        }
    }

    public void finish() {
        report();
        stop();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    public void reset() {
        if (timestamps == null) {
            timestamps = new ArrayList<>();
            labels = new ArrayList<>();
        } else {
            timestamps.clear();
            labels.clear();
        }
    }

    public void setMinDuration(long duration) {
        // Negative values are ignored and the previous threshold is kept.
        if (duration >= 0) {
            this.minDuration = duration;
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        isLogEnabled = logEnabled;
    }
}
