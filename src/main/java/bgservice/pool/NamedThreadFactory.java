/*
 * Creates threads named with a fixed prefix plus a running number. It attaches the
 * uncaught-exception handler when one is given, and logs each new thread in debug mode.
 */
package bgservice.pool;

import app.sdk.SdkConfig;
import log.Logger2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final String LOG_TAG = "BG-TASKPOOL";

    /**
     * Kept per factory and atomic, so each thread gets a distinct number even when threads are
     * created concurrently.
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private String namePrefix;
    private Thread.UncaughtExceptionHandler uncaughtHandler;

    public NamedThreadFactory(String namePrefix, Thread.UncaughtExceptionHandler uncaughtHandler) {
        this.namePrefix = namePrefix;
        this.uncaughtHandler = uncaughtHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        // With prefix "BGService Cycle Thread", the first thread is "BGService Cycle Thread#1" and
        // the second ends in "#2".
        Thread thread = new Thread(r, namePrefix + "#" + threadCount.getAndIncrement());
        if (uncaughtHandler != null) {
            thread.setUncaughtExceptionHandler(uncaughtHandler);
        }
        if (SdkConfig.isDebugMode()) Logger2.log(LOG_TAG, " new thread in thread pool :", thread.getName());
        return thread;
    }
}
