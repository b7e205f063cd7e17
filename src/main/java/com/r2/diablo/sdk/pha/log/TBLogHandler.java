package com.r2.diablo.sdk.pha.log;

import android.util.Log;

import com.taobao.pha.core.ILogHandler;

/**
 * PHA log lines go to the system log.
 */
public class TBLogHandler implements ILogHandler {

    @Override
    public void logd(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void loge(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    @Override
    public void logi(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void logw(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
