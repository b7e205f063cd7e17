/*
 * Supplies executors: the shared default pool held by Coordinator, and fresh single-thread
 * executors whose threads come from NamedThreadFactory. NamedThreadFactory writes three numbers
 * into each thread name. These are its own factory number, the thread's number within that
 * factory, and a count across all factories. It also resets every thread to non-daemon and normal
 * priority.
 */
package app.threads2;

import androidx.annotation.NonNull;

import com.taobao.android.task.Coordinator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final BlockingQueue<Runnable> WORK_QUEUE = new PriorityBlockingQueue<>();

    /**
     * Locks on the class, then returns whatever pool Coordinator currently holds.
     */
    public synchronized static ThreadPoolExecutor getDefaultExecutor() {
        return Coordinator.getDefaultThreadPoolExecutor();
    }


    // 单线程有序执行任务
    public static ExecutorService newSingleThreadExecutor() {
        // One thread and an unbounded FIFO queue, so tasks run one at a time in submission order.
        // Because the queue never fills, AbortPolicy rejects tasks only after shutdown. Each call
        // creates a new executor that the caller must shut down.
        return new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MICROSECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each new factory gets the next pool number.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private static final AtomicInteger THREAD_NUMBER_TOTAL = new AtomicInteger(1);

        private final ThreadGroup group;
        /**
         * 线程工厂组内线程
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // For example, the first factory created gets the prefix "pool-id-1".
            namePrefix = "pool-id-" +
                    POOL_NUMBER.getAndIncrement();
        }

        public Thread newThread(@NonNull Runnable r) {
            // For example, the first thread of factory 2, after factory 1 made one thread, is
            // named "pool-id-2-thread-id-1-total-thread-num-2". A stack size of 0 means no
            // stack-size request.
            Thread t = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadNumber.getAndIncrement() + "-total-thread-num-" + THREAD_NUMBER_TOTAL.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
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
