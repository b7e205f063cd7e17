package com.r2.diablo.arch.component.maso.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the maso layer: a default pool for background work, a request pool where calls
 * run, and a row of single-thread callback executors. Callbacks submitted under the same key always
 * go to the same single-thread executor, so they run in submission order.
 */
public final class MagaSDKThreadPoolExecutorFactory {

    private static final int CALLBACK_EXECUTOR_COUNT = 3;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static volatile ThreadPoolExecutor sDefaultExecutor;
    private static volatile ThreadPoolExecutor sRequestExecutor;
    private static volatile ExecutorService[] sCallbackExecutors;

    private MagaSDKThreadPoolExecutorFactory() {
    }

    private static ThreadFactory namedFactory(final String prefix) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    private static ThreadPoolExecutor newPool(int size, String prefix) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), namedFactory(prefix));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /** Pool for background work that is not a request (gateway probing, pre-resolution...). */
    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (sDefaultExecutor == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (sDefaultExecutor == null) {
                    sDefaultExecutor = newPool(Math.max(2, Math.min(CPU_COUNT, 4)), "MagaSDK-default-");
                }
            }
        }
        return sDefaultExecutor;
    }

    /** Pool where requests are executed. */
    public static ThreadPoolExecutor getRequestThreadPoolExecutor() {
        if (sRequestExecutor == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (sRequestExecutor == null) {
                    sRequestExecutor = newPool(Math.max(4, CPU_COUNT * 2), "MagaSDK-request-");
                }
            }
        }
        return sRequestExecutor;
    }

    /** The single-thread executors that deliver callbacks; index 0 is the default one. */
    public static ExecutorService[] getCallbackExecutorServices() {
        if (sCallbackExecutors == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (sCallbackExecutors == null) {
                    ExecutorService[] executors = new ExecutorService[CALLBACK_EXECUTOR_COUNT];
                    for (int i = 0; i < CALLBACK_EXECUTOR_COUNT; i++) {
                        executors[i] = newPool(1, "MagaSDK-callback" + i + "-");
                    }
                    sCallbackExecutors = executors;
                }
            }
        }
        return sCallbackExecutors;
    }

    public static void submitRequestTask(Runnable task) {
        getRequestThreadPoolExecutor().execute(task);
    }

    /**
     * Runs the task on the callback executor chosen by the key, so tasks with the same key keep
     * their order. Negative keys are allowed.
     */
    public static void submitCallbackTask(int key, Runnable task) {
        ExecutorService[] executors = getCallbackExecutorServices();
        int index = (key & Integer.MAX_VALUE) % executors.length;
        executors[index].execute(task);
    }
}
