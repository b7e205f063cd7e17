package com.r2.diablo.sdk.pha.devTools;

import android.util.Log;

import com.taobao.pha.core.devtools.IDevToolsLoggerHandler;

/**
 * Writes the PHA devtools log lines to the system log at their level ("debug", "info", "warn", "error").
 */
public class TBRVLogger implements IDevToolsLoggerHandler {

    @Override
    public void log(String level, String tag, String message) {
        int priority = "error".equals(level) ? Log.ERROR
                : "warn".equals(level) ? Log.WARN
                : "info".equals(level) ? Log.INFO : Log.DEBUG;
        Log.println(priority, "PHA-DevTools-" + tag, String.valueOf(message));
    }
}
