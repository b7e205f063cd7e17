package bizlog;

import app.bizlog.TraceIdUtil;

/**
 * Starts a new trace id for the business logs that follow (TraceIdUtil).
 */
public final class DefaultTraceLogAdapter {

    private DefaultTraceLogAdapter() {
    }

    public static String newAndSetTraceId() {
        return TraceIdUtil.newAndSetTraceId();
    }
}
