/*
 * Creates trace IDs of the form prefix_seconds_uuid and keeps the current one as a global property
 * on the default UT tracker, under one fixed key. getTraceId reads that property back.
 * createTraceId, newAndSetTraceId and setTraceId all write through applyTraceId. Every read and
 * write quietly does nothing, or returns an empty string, when no default tracker exists.
 */
package app.bizlog;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.UUID;

/**
 * 获取或者设置traceId工具类.
 *
 */
public class TraceIdUtil {
    /**
     * Joined with "_" to the seconds and the UUID, so IDs look like "ng_12345_<uuid>".
     */
    private static final String traceIdPrefix = "ng";
    private static final String traceIdKey = "trace_id";

    /**
     * 生成 秒级时间戳+uuid
     *
     * @return traceId
     */
    private static String generateTraceId() {
        // Whole seconds by integer division: 12345678 ms gives "12345".
        String seconds = String.valueOf(System.currentTimeMillis() / 1000);
        String uuid = UUID.randomUUID().toString();

        return traceIdPrefix + "_" + seconds + "_" + uuid;
    }

    /**
     * 获取当前traceId
     *
     * @return traceId
     */
    public static String getTraceId() {
        UTTracker utTracker = UTAnalytics.getInstance().getDefaultTracker();
        // Callers get "" rather than null, whether the tracker or the property is missing.
        if (utTracker == null) return "";

        String traceId = utTracker.getGlobalProperty(traceIdKey);
        if (TextUtils.isEmpty(traceId)) return "";

        return traceId;
    }

    /**
     * 创建并且设置一个新的traceId
     */
    public static String createTraceId() {
        return newAndSetTraceId();
    }

    /**
     * The new ID is returned even when no tracker exists and applyTraceId skips storing it.
     */
    public static String newAndSetTraceId() {
        String newTraceId = generateTraceId();
        applyTraceId(newTraceId);
        return newTraceId;
    }

    /**
     * 使用外界设置的traceId.
     */
    public static void setTraceId(String traceId) {
        // Null or empty input leaves the current trace ID in place.
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        applyTraceId(traceId);
    }

    private static void applyTraceId(String traceId) {
        // 设置traceId
        UTTracker utTracker = UTAnalytics.getInstance().getDefaultTracker();
        if (utTracker == null) return;
        // The old value is removed before the new one is set.
        utTracker.removeGlobalProperty(traceIdKey);
        utTracker.setGlobalProperty(traceIdKey, traceId);
    }
}
