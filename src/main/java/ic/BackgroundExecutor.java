package ic;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the comment bar's small jobs, run one after another; the thread ends
 * when idle.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ThreadPoolExecutor mExecutor;

    private BackgroundExecutor() {
        mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> {
                    Thread thread = new Thread(runnable, "comment-background");
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return mExecutor;
    }
}
