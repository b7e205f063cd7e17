// Stand-in for the TLog SDK's log adapter: writes to android.util.Log and keeps nothing.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {
    public static String getLogLevel() {
        return "V";
    }

    public static void logv(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void traceLog(String tag, String eventId) {
        Log.d(tag, "trace " + eventId);
    }
}
