/*
 * Creates thread pools whose threads NamedThreadFactory names with the prefix lite, and runs
 * one-off tasks on a shared cached pool. execute renames the worker for the task's duration and
 * logs anything the task throws rather than propagating it.
 */
package com.calvitia.sdk.util;

import android.text.TextUtils;

import com.calvitia.sdk.logger.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
- 上层业务异之处理的线程池
 */
public final class ThreadPoolHelper {

    private static final String THREAD_NAME_PREFIX = "lite";
    /**
     * With zero core threads and a SynchronousQueue, nothing is queued: a task goes to an idle
     * thread or a new one, up to ten at once. The default policy rejects an eleventh concurrent
     * task with RejectedExecutionException, and idle threads end after 60 seconds.
     */
    private static ExecutorService sCachedPool = new ThreadPoolExecutor(
            0, 10,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory(THREAD_NAME_PREFIX));

    public static ExecutorService newBoundedThreadPool(int maxThreadCount) {
        // Caps the request at the processor count, so asking for 8 on a 4-processor device gives
        // 4; a result of zero or less makes the fixed pool throw IllegalArgumentException.
        return newFixedThreadPool(Math.min(maxThreadCount, Runtime.getRuntime().availableProcessors()));
    }

    public static ExecutorService newFixedThreadPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads, new NamedThreadFactory(THREAD_NAME_PREFIX));
    }

    public static ExecutorService newCpuThreadPool() {
        return ThreadPoolHelper.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public static ExecutorService newSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(THREAD_NAME_PREFIX));
    }

    public static void execute(final String threadName, final Runnable task) {
        sCachedPool.execute(new Runnable() {
            @Override
            public void run() {
                String oriName = Thread.currentThread().getName();
                // A null or empty name keeps the pool's own thread name.
                if (!TextUtils.isEmpty(threadName)) {
                    Thread.currentThread().setName(threadName);
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    AppLogger.w(e);
                }
                // Runs after the catch, so the pooled thread gets its name back even when the task
                // throws.
                Thread.currentThread().setName(oriName);
            }
        });
    }


    public static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger sPoolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        public NamedThreadFactory(String name) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // The pool counter is static and shared by every factory, so the second factory's
            // third thread is named lite-2-thread-3.
            namePrefix = name + "-" + sPoolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
