/*
 * Single-threaded scheduled executor whose worker thread gets a fixed name and reports uncaught
 * errors to the given handler.
 */
package app.executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CycleThreadPool extends ScheduledThreadPoolExecutor {

    public CycleThreadPool(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        super(1, new NamedThreadFactory("BGService Cycle Thread", uncaughtExceptionHandler));
    }
}
