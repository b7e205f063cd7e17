package com.r2.diablo.middleware.core.common;

import android.util.Log;

/**
 * The split framework's log. Messages go to the logger of the installed configuration, else to
 * android.util.Log; msg is a format for the given args.
 */
public final class SplitLog {

    /** Receives the framework's messages, level by level. */
    public interface Logger {
        void v(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable throwable, String msg, Object... obj);
    }

    private static volatile Logger sLogger;

    private SplitLog() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg, Object... obj) {
        debug(tag, msg, obj);
    }

    public static void debug(String tag, String msg, Object... obj) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg, obj);
        } else {
            Log.d(tag, format(msg, obj));
        }
    }

    public static void i(String tag, String msg, Object... obj) {
        info(tag, msg, obj);
    }

    public static void info(String tag, String msg, Object... obj) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.i(tag, msg, obj);
        } else {
            Log.i(tag, format(msg, obj));
        }
    }

    public static void w(String tag, String msg, Object... obj) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.w(tag, msg, obj);
        } else {
            Log.w(tag, format(msg, obj));
        }
    }

    public static void e(String tag, String msg, Object... obj) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, obj);
        } else {
            Log.e(tag, format(msg, obj));
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        logException(tag, msg, throwable);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.printErrStackTrace(tag, throwable, msg);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    private static String format(String msg, Object... obj) {
        if (msg == null || obj == null || obj.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, obj);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
