package com.r2.diablo.framework.base.log;

import android.util.Log;

/**
 * Logcat logging of the framework's caught errors.
 */
public final class Timber {

    private static final String TAG = "Timber";

    private Timber() {
    }

    /** An error that a use case caught and turned into a result. */
    public static void e(Throwable t) {
        Log.e(TAG, "caught", t);
    }

    /** An error that was caught and dropped. */
    public static void w(Throwable t) {
        Log.w(TAG, "ignored", t);
    }
}
