/*
 * Lazily creates one background-priority HandlerThread and a Handler bound to its looper, shared
 * by all callers; both getters lock the class before creating them, so concurrent first calls
 * still produce a single thread.
 */
package com.calvitia.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundThread extends HandlerThread {
    private static BackgroundThread sInstance;
    private static Handler sHandler;

    private BackgroundThread() {
        super("calvitia.android.background",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static void ensureThread() {
        if (sInstance == null) {
            sInstance = new BackgroundThread();
            // start must come before getLooper, which waits until the new thread has prepared its
            // looper.
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static BackgroundThread getThread() {
        synchronized (BackgroundThread.class) {
            ensureThread();
            return sInstance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureThread();
            return sHandler;
        }
    }
}
