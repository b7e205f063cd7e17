package bgservice.pool;

import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

/**
 * The unified account module's calls into the one account task pool (app.executor.TaskDispatcher):
 * UI stays UI, NETWORK stays NETWORK, any other mode runs on the background thread.
 */
public final class TaskDispatcher {

    private TaskDispatcher() {
    }

    private static cn.brivovia.accountsdk.base.taskpool.TaskMode map(TaskMode mode) {
        if (mode == TaskMode.UI) {
            return cn.brivovia.accountsdk.base.taskpool.TaskMode.UI;
        }
        return mode == TaskMode.NETWORK ? cn.brivovia.accountsdk.base.taskpool.TaskMode.NETWORK
                : cn.brivovia.accountsdk.base.taskpool.TaskMode.BACKGROUND;
    }

    public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        app.executor.TaskDispatcher.setUncaughtExceptionHandler(handler);
    }

    public static void dispatch(TaskMode mode, Runnable task) {
        app.executor.TaskDispatcher.dispatch(map(mode), task);
    }

    public static void execute(TaskMode mode, Runnable task) {
        app.executor.TaskDispatcher.execute(map(mode), task);
    }

    public static void post(TaskMode mode, Runnable task) {
        app.executor.TaskDispatcher.post(map(mode), task);
    }

    public static void post(TaskMode mode, Runnable task, long delayMillis) {
        app.executor.TaskDispatcher.postDelayed(map(mode), task, delayMillis);
    }

    public static void postDelayed(TaskMode mode, Runnable task, long delayMillis) {
        app.executor.TaskDispatcher.postDelayed(map(mode), task, delayMillis);
    }
}
