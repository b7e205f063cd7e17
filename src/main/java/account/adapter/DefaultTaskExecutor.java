package account.adapter;

import androidx.annotation.NonNull;

import app.executor.TaskDispatcher;
import cn.brivovia.accountsdk.base.taskpool.TaskMode;
import sdk.core.TaskExecutor;

/**
 * Runs the account core's tasks on the account task pool: work on the network threads, UI work on
 * the main thread.
 */
public class DefaultTaskExecutor implements TaskExecutor {

    @Override
    public void execute(@NonNull Runnable runnable) {
        TaskDispatcher.execute(TaskMode.NETWORK, runnable);
    }

    /** finish runs on the main thread once backend has run, also when backend threw. */
    @Override
    public void execute(@NonNull final Runnable backend, @NonNull final Runnable finish) {
        TaskDispatcher.execute(TaskMode.NETWORK, new Runnable() {
            @Override
            public void run() {
                try {
                    backend.run();
                } finally {
                    TaskDispatcher.post(TaskMode.UI, finish);
                }
            }
        });
    }

    @Override
    public void executeOnUI(@NonNull Runnable uiTask) {
        TaskDispatcher.execute(TaskMode.UI, uiTask);
    }
}
