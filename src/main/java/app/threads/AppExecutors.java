/*
 * Gives static access to a lazily created shared background executor and a handler bound to the
 * main looper. submitTask, submitCallable and submitFuture create the executor on first use under
 * the class lock. shutdownExecutor shuts it down and clears the field, so the next submission
 * builds a new one. The main-thread helpers run or post runnables through the lazily created
 * handler.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 线程池
 */
public class AppExecutors {
    /**
     * The synchronized ensure methods lock on the class, so concurrent first calls create only one
     * instance.
     */
    private static Handler mainHandler;
    private static ExecutorService executor;

    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureExecutor() {
        if (executor == null) {
            executor = ThreadPoolFactory.newExecutorService();
        }
    }

    public static synchronized void submitTask(Runnable runnable) {
        ensureExecutor();
        executor.submit(runnable);
    }

    public static Executor getExecutor() {
        // Each call gets a new executor service from ThreadPoolFactory rather than the shared
        // field, so shutdownExecutor does not touch it.
        return ThreadPoolFactory.newExecutorService();
    }

    public static void runOnMainThread(Runnable runnable) {
        // Already on the main thread the runnable runs inline and synchronously; otherwise it is
        // queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /**
     * Removes only pending posts of this same Runnable instance, so pass the object that was
     * posted.
     */
    public static void cancelMainTask(Runnable runnable) {
        ensureMainHandler();
        mainHandler.removeCallbacks(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        ensureMainHandler();
        mainHandler.post(runnable);
    }

    public static void postToMainThreadDelayed(long delayMillis, Runnable runnable) {
        ensureMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Clearing the field lets a later submit create a fresh executor; shutdown still runs tasks
     * already queued.
     */
    public static synchronized void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static synchronized <T> Future<T> submitCallable(Callable<T> callable) {
        ensureExecutor();
        return executor.submit(callable);
    }

    public static synchronized <T> FutureTask<T> submitFuture(Runnable runnable) {
        ensureExecutor();
        return (FutureTask<T>) executor.submit(runnable);
    }
}
