package dependency;

/**
 * Runs delayed work for the service, such as the timeout of a request that waits for its response.
 */
public interface TaskScheduler {

    /** Runs the task once, delayMillis from now. */
    void schedule(Runnable task, long delayMillis);

    /** Drops the task if it has not run yet. */
    void cancel(Runnable task);
}
