/*
 * Runs background tasks on two separate single-thread pools, one used by submit and one by
 * submitWV. Tasks in each pool run one at a time in the order submitted, and a slow task in one
 * pool does not delay the other. Both queues are unbounded, so submit never rejects work while the
 * pools are running.
 */
package app.net;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TraceExecutors {
    private static ThreadPoolExecutor executor;
    private static ThreadPoolExecutor wvExecutor;

    static {
        executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingDeque(), new NamedThreadFactory("Full-Trace"));
        wvExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingDeque(), new NamedThreadFactory("Full-Trace-WV"));
        // Lets the lone thread exit after 30 idle seconds. The next task then starts a new thread,
        // which gets the next number, as in Full-Trace1 followed by Full-Trace2.
        executor.allowCoreThreadTimeOut(true);
        wvExecutor.allowCoreThreadTimeOut(true);
    }

    public static Future<?> submit(Runnable runnabele) {
        return executor.submit(runnabele);
    }

    public static Future<?> submitWV(Runnable runnabele) {
        return wvExecutor.submit(runnabele);
    }
    public static class NamedThreadFactory implements ThreadFactory {

        public AtomicInteger counter = new AtomicInteger(0);
        public String namePrefix;

        public NamedThreadFactory(String prefix) {
            this.namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0 and is incremented before use, so the first thread is named,
            // for example, "Full-Trace1".
            Thread thread = new Thread(r, namePrefix + counter.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
