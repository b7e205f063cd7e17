// Stand-in for the task coordinator SDK: its shared thread pool.
package com.taobao.android.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Coordinator {
    private static volatile ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (executor == null) {
            synchronized (Coordinator.class) {
                if (executor == null) {
                    int n = Math.max(2, Runtime.getRuntime().availableProcessors());
                    final AtomicInteger index = new AtomicInteger();
                    ThreadPoolExecutor e = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "coordinator-" + index.incrementAndGet());
                                }
                            });
                    e.allowCoreThreadTimeOut(true);
                    executor = e;
                }
            }
        }
        return executor;
    }
}
