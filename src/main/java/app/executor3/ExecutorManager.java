/*
 * Holds one process-wide thread pool and one scheduled executor in static fields, which callers
 * install through the setters and read through the getters. Nothing here creates either one, so
 * each getter returns null until its setter has run. The fields are neither volatile nor guarded
 * by a lock, so a write on one thread has no visibility guarantee for readers on other threads.
 */
package app.executor3;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorManager {

    private static ThreadPoolExecutor threadPool;

    private static ScheduledExecutorService scheduledExecutor;

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    public static void setThreadPool(ThreadPoolExecutor threadPool) {
        ExecutorManager.threadPool = threadPool;
    }

    public static void setScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
        ExecutorManager.scheduledExecutor = scheduledExecutor;
    }
}
