package com.r2.diablo.oneprivacy.util;

import android.util.Log;

/**
 * 隐私模块日志，tag 为 OnePrivacy。消息按 String.format 拼接参数。
 */
public final class L {

    private static final String TAG = "OnePrivacy";

    private L() {
    }

    /**
     * A message without arguments is kept as written, so a '%' in it is not read as a format.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    /** warn, with the throwable's stack */
    public static void w(String format, Throwable throwable, Object... args) {
        Log.w(TAG, format(format, args), throwable);
    }

    /** info */
    public static void i(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void logW(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
