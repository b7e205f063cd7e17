package com.r2.diablo.sdk.passport.account.base.coordinator;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// The SDK's own pools, used by TaskExecutor when the host has set none.
public class Coordinator {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger index = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "passport-coordinator-" + index.incrementAndGet());
        }
    };

    public static final Executor defaultExecutor;

    private static final ScheduledExecutorService scheduledExecutor =
            Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);

    static {
        int n = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        executor.allowCoreThreadTimeOut(true);
        defaultExecutor = executor;
    }

    public static void execute(Runnable r) {
        defaultExecutor.execute(r);
    }

    public static void scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }
}
