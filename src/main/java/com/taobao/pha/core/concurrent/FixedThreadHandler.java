package com.taobao.pha.core.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** A thread handler on a fixed pool of as many threads as processors (at least two). */
public class FixedThreadHandler implements IThreadHandler {
    private static final FixedThreadHandler INSTANCE = new FixedThreadHandler();

    private final ExecutorService executor;

    private FixedThreadHandler() {
        final AtomicInteger index = new AtomicInteger();
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "pha-fixed-" + index.incrementAndGet());
                    }
                });
    }

    public static FixedThreadHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public Future<?> post(Runnable r) {
        return executor.submit(r);
    }

    @Override
    public <T> Future<T> post(Callable<T> c) {
        return executor.submit(c);
    }
}
