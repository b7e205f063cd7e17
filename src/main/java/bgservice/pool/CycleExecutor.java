/*
 * Provides a single-threaded scheduled executor whose one thread is named for the cycle and
 * reports uncaught exceptions to the given handler.
 */
package bgservice.pool;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class CycleExecutor extends ScheduledThreadPoolExecutor {

    public CycleExecutor(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        super(1, new NamedThreadFactory("BGService Cycle Thread", uncaughtExceptionHandler));
    }

}
