package com.galtator.vasdk;

import android.util.Log;

/**
 * Log of the verification SDK, under one tag; debug lines join their parts with spaces.
 */
public class VALog {

    private static final String TAG = "VASDK";

    public static boolean sDebug = false;

    public static void d(Object... parts) {
        if (!sDebug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void w(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
