package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upload threads: tasks run in a pool of their own, which shutdown() ends (running tasks
 * finish); the next task starts a new pool.
 */
public final class TaskExecutor {

    private static ExecutorService executor;

    private TaskExecutor() {
    }

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(task);
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
