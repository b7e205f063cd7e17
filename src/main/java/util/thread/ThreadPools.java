/*
 * Provides one shared, lazily created I/O pool and fresh single-thread executors, all with threads
 * from NamedThreadFactory. The shared pool is published through a volatile field with
 * double-checked locking, so concurrent first callers get the same instance.
 */
package util.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the core size is 5 and the maximum is 9. ThreadPoolExecutor starts threads
     * above the core size only when offering to its queue fails, and taskQueue has no capacity
     * limit.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();
    private static final int SINGLE_POOL_SIZE = 1;
    private static volatile ExecutorService ioPool;

    public static ExecutorService getIoPool() {
        if (ioPool == null) {
            synchronized (ThreadPools.class) {
                if (ioPool == null) {
                    ioPool = createPool();
                }
            }
        }
        return ioPool;
    }

    public static ExecutorService newSerialExecutor() {
        // Each call builds a new executor whose one thread runs tasks in submission order. The
        // caller owns its shutdown, after which AbortPolicy makes submissions throw
        // RejectedExecutionException.
        return new ThreadPoolExecutor(SINGLE_POOL_SIZE, SINGLE_POOL_SIZE, 0L, TimeUnit.MICROSECONDS, new LinkedBlockingQueue(), new ThreadPools.NamedThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    private static ExecutorService createPool() {
        // Called only under the class lock in getIoPool, so the static taskQueue backs a single
        // pool.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, taskQueue, new NamedThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories: each new factory takes the next pool number, and each thread
         * from any factory takes the next total count.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_COUNT = new AtomicInteger(1);
        private final AtomicInteger threadIdCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String poolName;

        public NamedThreadFactory() {
            SecurityManager manager = System.getSecurityManager();
            this.group = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.poolName = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names look like "pool-id-2-thread-id-3-total-thread-num-7". A stack size of 0 leaves
            // the VM default.
            Thread thread = new Thread(this.group, r, this.poolName + "-thread-id-" + this.threadIdCounter.getAndIncrement() + "-total-thread-num-" + TOTAL_THREAD_COUNT.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from their creator, so both are
            // reset: non-daemon and priority 5, the value of Thread.NORM_PRIORITY.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }
}
