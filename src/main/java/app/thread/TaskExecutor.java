/*
 * Static entry point for running work: background tasks on the shared pool from ExecutorPools,
 * delayed tasks on a two-thread scheduler, and main-thread work through a Handler on the main
 * Looper. The ensure methods rebuild fields lazily after shutdownAll nulls them. Delayed tasks are
 * tracked in a map keyed by the caller's Runnable so that same Runnable can cancel them.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    /**
     * This is the very pool ExecutorPools shares, so shutting it down also shuts the pool other
     * callers get until getSharedExecutor recreates it.
     */
    private static ExecutorService ioExecutor = ExecutorPools.getSharedExecutor();
    private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2);

    private static Handler mainHandler = null;

    private static final Map<Runnable, ScheduledFuture<?>> scheduled = new HashMap<>();

    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureScheduler() {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(2);
        }
    }

    private static synchronized void ensureExecutor() {
        if (ioExecutor == null) {
            ioExecutor = ExecutorPools.getSharedExecutor();
        }
    }

    public static synchronized void execute(Runnable command) {
        ensureExecutor();
        ioExecutor.execute(command);
    }

    /**
     * Reads ExecutorPools directly rather than ioExecutor, getting a new shared pool if the old
     * one was shut down.
     */
    public static Executor getIoExecutor() { return ExecutorPools.getSharedExecutor(); }

    /**
     * Returns a new executor on every call, so ordering holds only among tasks given to the same
     * returned executor.
     */
    public static Executor getSerialExecutor() { return ExecutorPools.newSerialExecutor(); }

    public static void runOnMainThread(Runnable command) {
        // On the main thread the command runs before this method returns; from any other thread it
        // is queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            command.run();
        } else {
            postToMain(command);
        }
    }

    public static boolean cancelScheduled(Runnable command) {
        ScheduledFuture<?> future;
        synchronized (scheduled) {
            future = scheduled.remove(command);
        }
        if (future != null) {
            return future.cancel(false);
        }
        return false;
    }

    public static void cancelMainCallbacks(Runnable command) {
        ensureMainHandler();
        mainHandler.removeCallbacks(command);
    }

    public static void postToMain(Runnable command) {
        ensureMainHandler();
        mainHandler.post(command);
    }

    public static synchronized ScheduledFuture<?> scheduleDelayed(long delayMs, final Runnable command) {
        ensureScheduler();
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (scheduled) {
                    scheduled.remove(command);
                }
                command.run();
            }
        };
        // The wrapper also locks scheduled, so holding the lock while scheduling and storing makes
        // the put happen before the wrapper's remove, even with a zero delay.
        synchronized (scheduled) {
            ScheduledFuture<?> future = scheduler.schedule(wrapper, delayMs, TimeUnit.MILLISECONDS);
            scheduled.put(command, future);
            return future;
        }
    }

    public static void postMainDelayed(long delayMs, Runnable command) {
        ensureMainHandler();
        mainHandler.postDelayed(command, delayMs);
    }

    /**
     * shutdown lets queued tasks still run; main-thread callbacks are left as they are.
     */
    public static synchronized void shutdownAll() {
        if (ioExecutor != null) {
            ioExecutor.shutdown();
            ioExecutor = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    public static synchronized <T> Future<T> submitCallable(Callable<T> task) {
        ensureExecutor();
        return ioExecutor.submit(task);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> FutureTask<T> submitFuture(Runnable task) {
        ensureExecutor();
        // The executor's submit wraps the task in a FutureTask, which this cast relies on; its get
        // returns null once the task completes.
        return (FutureTask<T>) ioExecutor.submit(task);
    }
}
