package com.galtator.trace.vmos_trace.trace;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galtator.trace.vmos_trace.ReportCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Reports the native crashes of this app that the system recorded since the last start (Android
 * 11 and later keep them as exit reasons, with their tombstone); older systems report none.
 */
public class NativeCrashTracer {

    private static final String SP_NAME = "vmos_trace";
    private static final String KEY_LAST_REPORTED = "last_native_crash_time";

    private final Application mApplication;
    private final ReportCallback mCallback;

    public NativeCrashTracer(Application application, ReportCallback callback) {
        mApplication = application;
        mCallback = callback;
    }

    public void onStartTrace() {
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        SharedPreferences sp = mApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long lastReported = sp.getLong(KEY_LAST_REPORTED, 0);
        long newest = lastReported;
        List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(mApplication.getPackageName(), 0, 10);
        for (ApplicationExitInfo info : exits) {
            if (info.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE || info.getTimestamp() <= lastReported) {
                continue;
            }
            newest = Math.max(newest, info.getTimestamp());
            mCallback.Application("native crash: " + info.getDescription(), readTrace(info),
                    info.getProcessName(), String.valueOf(info.getPid()));
        }
        if (newest != lastReported) {
            sp.edit().putLong(KEY_LAST_REPORTED, newest).apply();
        }
    }

    private static String readTrace(ApplicationExitInfo info) {
        try (InputStream in = info.getTraceInputStream()) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0 && out.size() < 256 * 1024) {
                out.write(buf, 0, n);
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
