/*
 * Static facade over three lazily created executors: a main-thread Handler, a two-thread scheduled
 * pool, and the Coordinator default pool. Each ensure method creates its target on first use while
 * holding the class lock. shutdownAll shuts down and clears both pools, so the next call rebuilds
 * them. Delayed background tasks are tracked in a map keyed by their Runnable, so
 * removeScheduledTask can cancel by that same Runnable. Finished entries are pruned whenever a new
 * task is scheduled.
 */
package app.threads2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {
    private static Handler mainHandler;
    private static ScheduledThreadPoolExecutor scheduledExecutor;
    private static ExecutorService executorService;
    /**
     * Keyed by Runnable identity and equality. Scheduling the same Runnable twice replaces its
     * entry, so only the latest schedule can be removed through removeScheduledTask.
     */
    private static final Map<Runnable, ScheduledFuture<?>> scheduledTasks = new ConcurrentHashMap<>();

    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureScheduledExecutor() {
        if (scheduledExecutor == null) {
            // 核心executor线程数量
            int p = 2;
            scheduledExecutor = new ScheduledThreadPoolExecutor(p);
        }
    }

    private static synchronized void ensureExecutorService() {
        if (executorService == null) {
            executorService = ExecutorFactory.getDefaultExecutor();
        }
    }

    public static synchronized void execute(@NonNull Runnable task) {
        ensureExecutorService();
        // submit wraps the task in a Future that is dropped here, so any exception it throws is
        // stored there and not reported.
        executorService.submit(task);
    }

    /**
     * 返回 Coordinator 的默认线程池
     */
    public static Executor getCoordinatorExecutor() {
        return ExecutorFactory.getDefaultExecutor();
    }

    public static Executor getSingleThreadExecutor() {
        // Returns a new executor on every call rather than a shared one.
        return ExecutorFactory.newSingleThreadExecutor();
    }

    public static synchronized boolean removeScheduledTask(@NonNull Runnable task) {
        ensureScheduledExecutor();
        // The entry is removed before cancelling, so it is gone even when cancel fails.
        ScheduledFuture<?> future = scheduledTasks.remove(task);
        // cancel(false) never interrupts a running task. It returns false when the task already
        // finished or was cancelled, and false is also returned for tasks never scheduled here.
        if (future == null || !future.cancel(false)) {
            return false;
        }
        // Drops the cancelled task from the pool's queue right away instead of leaving it until
        // its delay expires.
        scheduledExecutor.purge();
        return true;
    }

    public static void removeMainCallbacks(Runnable task) {
        ensureMainHandler();
        mainHandler.removeCallbacks(task);
    }

    public static void postToMain(@NonNull Runnable task) {
        ensureMainHandler();
        mainHandler.post(task);
    }

    public static synchronized @NonNull
    ScheduledFuture<?> scheduleDelayed(long delay, @NonNull Runnable task) {
        ensureScheduledExecutor();
        // Drops entries whose tasks have completed or been cancelled, so the map stays small.
        for (Iterator<ScheduledFuture<?>> it = scheduledTasks.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        // The delay is in milliseconds.
        ScheduledFuture<?> future = scheduledExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
        scheduledTasks.put(task, future);
        return future;
    }

    public static void postToMainDelayed(long delay, @NonNull Runnable task) {
        ensureMainHandler();
        mainHandler.postDelayed(task, delay);
    }

    /**
     * 因为执行器均为懒加载，所以此方法执行后，继续调用
     * 相应的方法，会导致执行器重新加载
     */
    public static synchronized void shutdownAll() {
        if (executorService != null) {
            // executorService is Coordinator's shared default pool, so this also shuts it down for
            // every other holder of getDefaultExecutor. The scheduledTasks map is not cleared.
            executorService.shutdown();
            executorService = null;
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    public static synchronized <T> Future<T> submitCallable(@NonNull Callable<T> callable) {
        ensureExecutorService();
        return executorService.submit(callable);
    }

    public static synchronized <T> FutureTask<T> submitFuture(@NonNull Runnable task) {
        ensureExecutorService();
        // The unchecked cast relies on the pool's submit returning a FutureTask. Its get() yields
        // null once the Runnable completes.
        return (FutureTask<T>) executorService.submit(task);
    }
}
