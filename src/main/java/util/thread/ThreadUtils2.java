/*
 * Provides static entry points for running work on the shared I/O pool, on a two-thread scheduler
 * for delayed tasks, and on the Android main thread through a lazily created Handler. Scheduled
 * futures are kept in a map keyed by their Runnable so they can be cancelled later. That map and
 * the executor fields are guarded by the class lock.
 */
package util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理类
 */
public class ThreadUtils2 {
    private static ExecutorService ioExecutor;
    private static ScheduledThreadPoolExecutor scheduler;
    private static Handler mainHandler;
    /**
     * Holds at most one future per Runnable. Scheduling the same Runnable again replaces the
     * earlier entry, so cancelScheduled can then reach only the latest one.
     */
    private static final Map<Runnable, ScheduledFuture<?>> scheduledTasks = new HashMap<>();

    static {
        mainHandler = null;
        scheduler = new ScheduledThreadPoolExecutor(2);
        ioExecutor = ThreadPools.getIoPool();
    }

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            // Bound to the main Looper, so tasks posted from any thread run on the UI thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void initScheduler() {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(2);
        }
    }

    private static synchronized void initIoExecutor() {
        if (ioExecutor == null) {
            ioExecutor = ThreadPools.getIoPool();
        }
    }

    public static synchronized void execute(Runnable runnable) {
        initIoExecutor();
        ioExecutor.submit(runnable);
    }

    public static Executor getIoExecutor() {
        // Returns the ThreadPools pool directly rather than the ioExecutor field.
        return ThreadPools.getIoPool();
    }

    public static Executor getSerialExecutor() {
        // A new single-thread executor on every call, so tasks given to two different results are
        // not ordered against each other.
        return ThreadPools.newSerialExecutor();
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs inline when already on the main thread, and otherwise queues the task on the main
        // Handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static synchronized boolean cancelScheduled(Runnable task) {
        if (scheduler == null) {
            return false;
        }
        ScheduledFuture<?> future = scheduledTasks.remove(task);
        // Cancels without interrupting a running task. Returns true only if the future was
        // tracked, was cancelled, and was also removed from the scheduler's queue.
        return future != null && future.cancel(false) && scheduler.remove((Runnable) future);
    }

    public static void cancelOnMain(Runnable task) {
        initMainHandler();
        mainHandler.removeCallbacks(task);
    }

    public static void postToMain(Runnable runnable) {
        initMainHandler();
        mainHandler.post(runnable);
    }

    public static synchronized ScheduledFuture<?> schedule(long delay, Runnable runnable) {
        initScheduler();
        // Drops entries for finished tasks before adding, so the map does not keep every task ever
        // scheduled.
        Iterator<ScheduledFuture<?>> it = scheduledTasks.values().iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        // delay is in milliseconds.
        ScheduledFuture<?> future = scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        scheduledTasks.put(runnable, future);
        return future;
    }

    public static void postDelayedToMain(long delay, Runnable runnable) {
        initMainHandler();
        mainHandler.postDelayed(runnable, delay);
    }

    public static synchronized void shutdown() {
        // Clears tracked futures first, so cancelScheduled returns false for tasks scheduled
        // before shutdown.
        scheduledTasks.clear();
        if (ioExecutor != null) {
            ioExecutor.shutdown();
            ioExecutor = null;
        }

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public static synchronized <T> Future<T> submit(Callable<T> task) {
        initIoExecutor();
        return ioExecutor.submit(task);
    }

    public static synchronized <T> FutureTask<T> submitFuture(Runnable task) {
        initIoExecutor();
        // The cast holds because ThreadPoolExecutor's submit wraps tasks in a FutureTask. Its
        // get() returns null once the Runnable completes.
        return (FutureTask<T>) ioExecutor.submit(task);
    }
}
