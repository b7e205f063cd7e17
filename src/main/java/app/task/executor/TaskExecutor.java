/*
 * Maps the SDK task executor interface onto TaskDispatcher. Plain tasks go straight to the NETWORK
 * or UI pool. A task with a callback runs as a one-step WorkFlow whose finish listener fires the
 * callback. Its AsyncWorkTask hands the runnable to the NETWORK pool and marks itself succeeded
 * from there, so the callback comes only after the runnable has ended. Work names are numbered
 * from a shared counter.
 */
package app.task.executor;

import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import bgservice.pool.TaskDispatcher;

import log.Logger;

import app.work.Work;
import app.work.WorkFlow;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements sdk.core.TaskExecutor {

    @Override
    public void execute(Runnable task) {
        TaskDispatcher.dispatch(TaskMode.NETWORK, task);
    }

    @Override
    public void executeOnUI(Runnable task) {
        TaskDispatcher.dispatch(TaskMode.UI, task);
    }

    /**
     * The callback fires once the flow finishes, after the runnable ends even if it threw;
     * callback must be non-null.
     */
    @Override
    public void execute(Runnable task, Runnable callback) {
        new WorkFlow.Builder("TaskExecutor")
                .then(new AsyncWorkTask(task))
                .setFinishListener(new WorkFlow.FinishListener() {
                    @Override
                    public void onFinished(WorkFlow workFlow) {
                        callback.run();
                    }
                })
                .build()
                .start();
    }

    /**
     * Shared by both work classes so every name is unique; the first task created is named
     * WorkTask-1.
     */
    public static AtomicInteger taskSeq = new AtomicInteger(0);

    public class AsyncWorkTask extends Work<Void> {

        public final Runnable runnable;

        public AsyncWorkTask(Runnable runnable) {
            super("WorkTask-" + taskSeq.incrementAndGet());
            this.runnable = runnable;
        }

        @Override
        public int process(Void data) {
            // Exceptions are caught so that finishTask is reached even when the task fails,
            // keeping the completion signal.
            TaskDispatcher.dispatch(TaskMode.NETWORK, new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        if (Logger.isLogEnabled()) {
                            Logger.error("AsyncWorkTask", "run task error: ");
                            e.printStackTrace();
                        }
                    }
                    // Runs on the pool thread after the task, which is what lets the flow move on.
                    finishTask(AsyncWorkTask.this);
                }
            });
            // asynchronous status: the task is finished by the dispatched runnable
            return 3;
        }

        public static void finishTask(AsyncWorkTask task) {
            task.succeed();
        }
    }

    public class SyncWorkTask extends Work<Void> {

        public final Runnable runnable;

        public SyncWorkTask(Runnable runnable) {
            super("WorkTask-" + taskSeq.incrementAndGet());
            this.runnable = runnable;
        }

        /**
         * Runs inline on the calling thread; exceptions are swallowed, and are logged only when
         * logging is enabled.
         */
        @Override
        public int process(Void data) {
            try {
                runnable.run();
            } catch (Exception e) {
                if (Logger.isLogEnabled()) {
                    Logger.error("SyncWorkTask", "run task error: ");
                    e.printStackTrace();
                }
            }
            // synchronous status: the task is done on return
            return 0;
        }
    }

}
