package alnevik.afu.core.log;

import android.util.Log;

/**
 * Log of the AFU upgrade runtime, under one tag.
 */
public class AfuLog {

    private static final String TAG = "Afu";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
