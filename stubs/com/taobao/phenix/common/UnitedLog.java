// Stand-in for the Phenix image-loading SDK: its log, written to android.util.Log with the module and request.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    private static final String TAG = "Phenix";

    public static void i(String module, Object request, String message) {
        Log.i(TAG, "[" + module + "] " + request + " " + message);
    }

    public static void dp(String module, String path, String format, Object... args) {
        Log.d(TAG, "[" + module + "] " + path + " " + String.format(format, args));
    }
}
