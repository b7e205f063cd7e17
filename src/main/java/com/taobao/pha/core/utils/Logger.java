/*
 * Sends tagged log lines to a log handler registered on the PhaCore instance, or to
 * android.util.Log at the matching level when there is no instance or no handler. Every level
 * method drops null messages, prefixes the tag through formatTag and looks up the handler again on
 * each call, so a handler set later applies to later logs. The deprecated untagged variants log
 * under the default tag.
 */
package com.taobao.pha.core.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.pha.core.ILogHandler;
import com.taobao.pha.core.PhaCore;

public class Logger {
    private static final String PREFIX = "PHA";

    private static final String DEFAULT_TAG = "UNKNOWN_TAG";

    @Nullable
    private static ILogHandler getLogHandler() {
        // Returning null here lets logging fall back to android.util.Log when no PhaCore instance
        // exists.
        if (PhaCore.getInstance() == null) {
            return null;
        }

        return PhaCore.getInstance().getLogHandler();
    }

    @Deprecated
    public static void debug(String messge) {
        debugWithTag(DEFAULT_TAG, messge);
    }

    public static void debugWithTag(String tag, String message) {
        // A null message is skipped rather than logged as the text null.
        if (message == null) {
            return;
        }
        tag = formatTag(tag);
        message = toSafeString(message);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logd(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    @Deprecated
    public static void error(String messge) {
        errorWithTag(DEFAULT_TAG, messge);
    }

    public static void errorWithTag(String tag, String message) {
        if (message == null) {
            return;
        }
        tag = formatTag(tag);
        message = toSafeString(message);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.loge(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    @Deprecated
    public static void info(String messge) {
        infoWithTag(DEFAULT_TAG, messge);
    }

    public static void infoWithTag(String tag, String message) {
        if (message == null) {
            return;
        }
        message = toSafeString(message);
        tag = formatTag(tag);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logi(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) {
            return;
        }
        tag = formatTag(tag);
        message = toSafeString(message);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logw(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    @NonNull
    private static String toSafeString(String message) {
        // Callers have already rejected null, so this returns the message unchanged; a null would
        // become the text "null".
        return String.valueOf(message);
    }

    @NonNull
    private static String formatTag(String tag) {
        // Example: a tag of "Net" becomes "PHA/Net", and a null tag becomes "PHA/UNKNOWN_TAG".
        return PREFIX + "/" + (tag == null ? DEFAULT_TAG : tag);
    }
}
