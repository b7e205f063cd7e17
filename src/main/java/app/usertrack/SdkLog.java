/*
 * Thin static wrappers over android.util.Log, one per level, so callers can log through a single
 * class.
 */
package app.usertrack;

import android.util.Log;

/**
 * 日志调试
 *
 */
public class SdkLog {

    /**
     * Each method passes its arguments straight to Log and returns Log's int result unchanged.
     */
    public static int logDebug(String tag, String content) {
        return Log.d(tag, content);
    }

    public static int logError(String tag, String content) {
        return Log.e(tag, content);
    }

    public static int logInfo(String tag, String content) {
        return Log.i(tag, content);
    }

    public static int logVerbose(String tag, String content) {
        return Log.v(tag, content);
    }

    public static int logWarn(String tag, String content) {
        return Log.w(tag, content);
    }

}
