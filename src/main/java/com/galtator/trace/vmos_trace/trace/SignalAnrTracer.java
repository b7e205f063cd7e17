package com.galtator.trace.vmos_trace.trace;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galtator.trace.vmos_trace.ReportCallback;

/**
 * Watches the main thread: a watchdog thread posts a tick every second, and when a tick has not
 * run for 5 seconds the main thread's stack is reported as an ANR, once per blocking.
 */
public class SignalAnrTracer {

    private static final long ANR_TIMEOUT_MS = 5000;
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Application mApplication;
    private final ReportCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile long mLastTick;
    private volatile boolean mRunning;

    public SignalAnrTracer(Application application, ReportCallback callback) {
        mApplication = application;
        mCallback = callback;
    }

    public void onStartTrace() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLastTick = SystemClock.uptimeMillis();
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "vmos-anr-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    public void onStopTrace() {
        mRunning = false;
    }

    private void watch() {
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                mLastTick = SystemClock.uptimeMillis();
            }
        };
        boolean reported = false;
        while (mRunning) {
            mMainHandler.post(tick);
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            long blocked = SystemClock.uptimeMillis() - mLastTick;
            if (blocked >= ANR_TIMEOUT_MS) {
                if (!reported) {
                    reported = true;
                    report(blocked);
                }
            } else {
                reported = false;
            }
        }
    }

    private void report(long blocked) {
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : main.getStackTrace()) {
            stack.append("\tat ").append(element).append('\n');
        }
        mCallback.ActionBar("main thread blocked " + blocked + "ms in " + mApplication.getPackageName(),
                stack.toString(), main.getName(), String.valueOf(main.getId()));
    }
}
