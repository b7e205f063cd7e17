package app.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.threads2.ExecutorFactory;

/**
 * 线程池工厂: one pool a call, sized by the processors.
 */
public class ThreadPoolFactory {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static ExecutorService newExecutorService() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT + 1,
                30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ExecutorFactory.NamedThreadFactory());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
