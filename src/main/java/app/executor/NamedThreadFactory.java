/*
 * Creates threads named from a prefix plus a running number. It attaches the optional
 * uncaught-exception handler and logs each creation in debug mode.
 */
package app.executor;

import app.logging2.Logger;

import app.sdk.SdkConfig;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private static final String TAG = "BG-TASKPOOL";

    /**
     * Starts at 1 and is atomic, so threads created concurrently still get distinct numbers.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private String namePrefix;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    public NamedThreadFactory(String name, Thread.UncaughtExceptionHandler uncaughtHandler) {
        this.namePrefix = name;
        this.uncaughtHandler = uncaughtHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {

        // With the prefix "BGService Cycle Thread", the first thread is named "BGService Cycle
        // Thread#1" and the next ends in "#2".
        Thread thread = new Thread(runnable, namePrefix + "#" + threadCounter.getAndIncrement());

        if (uncaughtHandler != null) {
            thread.setUncaughtExceptionHandler(uncaughtHandler);
        }
        if (SdkConfig.isDebugMode()) {
            Logger.logDebug(TAG, " new thread in thread pool :", thread.getName());
        }
        return thread;
    }
}
