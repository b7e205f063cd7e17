// Stand-in for the crash-reporter SDK. There is no crash server here: the calls are accepted and
// nothing is caught or sent.
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context, String appId, String appKey, String appVersion, String channel,
                          String userNick, ReporterConfigure configure) {
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
    }

    public void registerLifeCallbacks(Context context) {
    }

    public void setUserNick(String nick) {
    }
}
