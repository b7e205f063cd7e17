package com.r2.diablo.base.eventbus.logger;

import android.util.Log;

import java.util.logging.Level;

/**
 * Writes to logcat under the tag "LiveEventBus".
 */
public class DefaultLogger implements Logger {

    private static final String TAG = "LiveEventBus";

    @Override
    public void log(Level level, String msg) {
        if (level == Level.SEVERE) {
            Log.e(TAG, msg);
        } else if (level == Level.WARNING) {
            Log.w(TAG, msg);
        } else if (level == Level.INFO) {
            Log.i(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable th) {
        if (level == Level.SEVERE) {
            Log.e(TAG, msg, th);
        } else if (level == Level.WARNING) {
            Log.w(TAG, msg, th);
        } else {
            Log.i(TAG, msg, th);
        }
    }
}
