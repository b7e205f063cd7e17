/*
 * Supplies thread pools: one shared pool sized from the CPU count, created lazily and recreated
 * after shutdown, and fresh single-thread executors on demand. Both use NamedThreadFactory, which
 * numbers each pool and thread for naming.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorPools {

    private static final int SINGLE_THREAD_POOL_SIZE = 1;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 8 processors the core size is 9 and the maximum 17.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    /**
     * This queue is static, so a shared pool recreated after shutdown takes over the same queue.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private static volatile ExecutorService sharedExecutor;

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built pool,
     * and the locked recheck stops two threads from both creating one.
     */
    public static ExecutorService getSharedExecutor() {
        if (sharedExecutor == null || sharedExecutor.isShutdown()) {
            synchronized (ExecutorPools.class) {
                if (sharedExecutor == null || sharedExecutor.isShutdown()) {
                    sharedExecutor = createSharedExecutor();
                }
            }
        }
        return sharedExecutor;
    }

    /**
     * Each call makes a new one-thread executor, so tasks given to it run one at a time in order;
     * after shutdown, AbortPolicy makes submissions throw RejectedExecutionException.
     */
    public static ExecutorService newSerialExecutor() {
        return new ThreadPoolExecutor(SINGLE_THREAD_POOL_SIZE, SINGLE_THREAD_POOL_SIZE, 0L, TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    private static ExecutorService createSharedExecutor() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, workQueue, new NamedThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolIdSequence = new AtomicInteger(1);
        private static final AtomicInteger threadIdSequence = new AtomicInteger(1);
        private final AtomicInteger threadIdCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "pool-id-" + poolIdSequence.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names look like pool-id-2-thread-id-3-total-thread-num-10: pool number, thread
            // number within this factory, and count across all factories.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + "-thread-id-" + this.threadIdCounter.getAndIncrement() + "-total-thread-num-" + threadIdSequence.getAndIncrement(), 0L);
            // New threads inherit the daemon flag and priority of the creating thread, so both are
            // reset: non-daemon at normal priority 5.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(5);
            }
            return thread;
        }
    }
}
