// Stand-in for the base-project Logger of the runtime-permission module: debug and error lines to
// android.util.Log.
package com.baseproject.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
