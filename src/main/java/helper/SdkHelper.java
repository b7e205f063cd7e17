package helper;

import app.log2.PassportLog;

/**
 * Log switch of the real-name / real-person (RNRP) part of the passport: set once at init
 * (LOG_MODE_DEBUG in debug builds, LOG_MODE_RELEASE otherwise); log writes only in debug mode.
 */
public final class SdkHelper {
    public static final int LOG_MODE_DEBUG = 1;
    public static final int LOG_MODE_RELEASE = 16;

    private static volatile int logMode = LOG_MODE_RELEASE;

    private SdkHelper() {
    }

    public static void setLogMode(int mode) {
        logMode = mode;
    }

    public static void log(String tag, String msg) {
        if (logMode == LOG_MODE_DEBUG) {
            PassportLog.logDebug(tag, msg);
        }
    }
}
