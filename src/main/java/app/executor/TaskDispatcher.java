package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.brivovia.accountsdk.base.taskpool.TaskMode;

/**
 * The account module's task pool: TaskMode.UI runs on the main thread, NETWORK on the network
 * threads, any other mode on the background thread, which also holds the delayed tasks. Pool
 * threads hand uncaught exceptions to the handler set here.
 */
public final class TaskDispatcher {

    private static final String NETWORK_THREAD = "BGService Network Thread";
    private static final String CYCLE_THREAD = "BGService Cycle Thread";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile Thread.UncaughtExceptionHandler sExceptionHandler;

    /** Forwards to the handler set last, else to the default one. */
    private static final Thread.UncaughtExceptionHandler sHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Thread.UncaughtExceptionHandler handler = sExceptionHandler;
            if (handler != null) {
                handler.uncaughtException(t, e);
            } else if (Thread.getDefaultUncaughtExceptionHandler() != null) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
            }
        }
    };

    private static final ExecutorService sNetworkPool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(NETWORK_THREAD, sHandler));
    private static final CycleThreadPool sCyclePool = new CycleThreadPool(sHandler);

    private TaskDispatcher() {
    }

    /** The handler replaces the one set before; null hands crashes to the default handler. */
    public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public static boolean isOnThread(TaskMode mode) {
        if (mode == TaskMode.UI) {
            return Looper.myLooper() == Looper.getMainLooper();
        }
        String prefix = mode == TaskMode.NETWORK ? NETWORK_THREAD : CYCLE_THREAD;
        return Thread.currentThread().getName().startsWith(prefix + "#");
    }

    /** Runs the task at once when the caller is already on the mode's thread, else posts it. */
    public static void dispatch(TaskMode mode, Runnable task) {
        if (isOnThread(mode)) {
            task.run();
        } else {
            post(mode, task);
        }
    }

    public static void execute(TaskMode mode, Runnable task) {
        dispatch(mode, task);
    }

    /** Always queues the task, even when the caller is on the mode's thread. */
    public static void post(TaskMode mode, Runnable task) {
        if (mode == TaskMode.UI) {
            sMainHandler.post(task);
        } else if (mode == TaskMode.NETWORK) {
            sNetworkPool.execute(task);
        } else {
            sCyclePool.execute(task);
        }
    }

    public static void post(TaskMode mode, Runnable task, long delayMillis) {
        postDelayed(mode, task, delayMillis);
    }

    public static void postDelayed(TaskMode mode, final Runnable task, long delayMillis) {
        if (mode == TaskMode.UI) {
            sMainHandler.postDelayed(task, delayMillis);
        } else if (mode == TaskMode.NETWORK) {
            sCyclePool.schedule(new Runnable() {
                @Override
                public void run() {
                    sNetworkPool.execute(task);
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            sCyclePool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public static void executeDelay(TaskMode mode, Runnable task, long delayMillis) {
        postDelayed(mode, task, delayMillis);
    }
}
