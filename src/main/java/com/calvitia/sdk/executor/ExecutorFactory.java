package com.calvitia.sdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools for the sdk's background work, with named daemon threads.
 */
public final class ExecutorFactory {
    private static final AtomicInteger poolCount = new AtomicInteger();

    private ExecutorFactory() {
    }

    public static ExecutorService createExecutor(int threads) {
        return Executors.newFixedThreadPool(threads, newThreadFactory());
    }

    public static ExecutorService createDefaultExecutor() {
        return createExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()));
    }

    private static ThreadFactory newThreadFactory() {
        final int pool = poolCount.incrementAndGet();
        final AtomicInteger threadCount = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, "calvitia-" + pool + "-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
