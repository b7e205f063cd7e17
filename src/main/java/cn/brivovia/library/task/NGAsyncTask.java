/*
 * Runs a subclass's doInBackground2 work on a background executor and brings progress and the
 * result back to the main thread. executeOnExecutor moves status from PENDING to RUNNING, calls
 * onPreExecute on the calling thread, stores the params in the worker and hands the FutureTask to
 * an executor. The worker marks the task invoked, computes the result and posts it to a
 * main-looper handler. The handler calls finish, which picks onPostExecute or
 * onCancelledWithResult and then sets FINISHED. If the future ends before the worker ever runs,
 * done() posts a null result itself, so finish still runs once.
 */
package cn.brivovia.library.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import app.threads2.ExecutorFactory;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NGAsyncTask<Params, Progress, Result> {

    private static final int MSG_POST_RESULT = 1;
    private static final int MSG_POST_PROGRESS = 2;
    private static final String TAG = "NGAsyncTask";

    /**
     * Queues commands and hands them to THREAD_POOL_EXECUTOR one at a time. Each wrapped command
     * schedules the next one in a finally block, so the queue keeps draining even when a command
     * throws. With three commands queued while the first runs, the second reaches the pool only
     * after the first returns. Both methods synchronize on the instance, so tasks and active
     * change together.
     */
    public static class SerialExecutor implements Executor {

        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public Runnable active;

        private SerialExecutor() {
        }

        @Override
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {

                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }

                @Override
                public String toString() {
                    return command.toString();
                }
            });
            // Starts the chain only when nothing is active; otherwise the running wrapper's
            // finally block picks this command up later.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            // When the queue is empty this sets active back to null, which lets the next execute
            // call restart the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link NGAsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {

        public Params[] params;

        private WorkerCallable() {
        }
    }

    /**
     * The single instance is bound to the main looper, so finish and onProgressUpdate run on the
     * main thread whichever thread sent the message.
     */
    public static class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            AsyncMessage result = (AsyncMessage) msg.obj;
            switch (msg.what) {
                case MSG_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MSG_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * Pairs the task with its payload so that one static handler can serve every task. For a
     * result the array holds exactly one element; for progress it holds the values given to
     * publishProgress.
     */
    public static class AsyncMessage<Data> {

        public final NGAsyncTask task;
        public final Data[] data;

        public AsyncMessage(NGAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    // Drops the oldest queued task when the pool cannot accept a new one.
    public static class RejectionPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

        private RejectionPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
        }
    }

    /**
     * The static block installs RejectionPolicy on this pool, and its cast requires the factory's
     * executor to be a ThreadPoolExecutor, or class initialisation fails with a
     * ClassCastException.
     */
    public static final Executor THREAD_POOL_EXECUTOR = ExecutorFactory.getDefaultExecutor();
    static {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(new RejectionPolicy());
    }

    /**
     * An {@link Executor} that executes tasks one at a time in serial order. This serialization is global to a
     * particular process.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static final InternalHandler handler = new InternalHandler(Looper.getMainLooper());

    /**
     * Used by execute2 and executeOnDefaultExecutor; volatile so every thread reads the current
     * executor.
     */
    private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;
    private volatile Status status = Status.PENDING;

    /**
     * Set by cancel before the future itself is cancelled, so finish and publishProgress already
     * see the flag.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set first thing in the worker; done() reads it to tell whether the worker has already posted
     * a result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {

        @Override
        public Result call() throws Exception {
            taskInvoked.set(true);
            // Lowers the priority of the pool thread running this task so it competes less with
            // the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // noinspection unchecked
            Result result = doInBackground2(params);
            // postResult returns its argument, so the future's value is the same object that was
            // posted to the handler.
            return postResult(result);
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {

        @Override
        public void done() {
            try {
                // When the worker ran, taskInvoked is true and this posts nothing more; the call
                // only has an effect when the future was cancelled before call() began.
                finishIfNotCancelled(get());
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            } catch (ExecutionException e) {
                // Rethrows the worker's own exception, wrapped, on the thread that ran the future.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                finishIfNotCancelled(null);
            }
        }

        @Override
        public String toString() {
            return taskName;
        }
    };
    public static int maxQueueSize = 200;

    public static int maxPendingCount = 200;

    public static int maxActiveCount = 200;

    private String taskName = getClass().getName();

    // Runs on a worker thread; the returned value is delivered on the main thread.
    public abstract Result doInBackground2(Params... params);

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        // The flag is set even when future.cancel returns false because the task already
        // completed, so finish will still take the cancelled branch.
        return future.cancel(mayInterruptIfRunning);
    }

    public final NGAsyncTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    public final NGAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task instance runs once; any second execute throws, whether the first run is still
        // going or done.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        status = Status.RUNNING;
        Log.d(TAG, String.format("start execute task [%s]", taskName));
        // Runs synchronously on the caller's thread before any work is queued.
        onPreExecute();

        // Params are stored before the future is queued, so the worker reads them when call()
        // runs.
        worker.params = params;
        exec.execute(future);
        return this;
    }

    public final Result get2() throws InterruptedException, ExecutionException {
        // Blocks until the worker completes; throws CancellationException if the task was
        // cancelled.
        return future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return future.get(timeout, unit);
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public void onCancelled() {
    }

    public void onCancelledWithResult(Result result) {
        onCancelled();
    }

    public void onPostExecute(Result result) {
    }

    public void onPreExecute() {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped rather than sent to the handler.
        if (!isCancelled()) {
            handler.obtainMessage(MSG_POST_PROGRESS, new AsyncMessage<Progress>(this, values)).sendToTarget();
        }
    }

    public static void executeOnDefaultExecutor(Runnable runnable) {
        defaultExecutor.execute(runnable);
    }

    private void finish(Result result) {
        // Runs on the main thread; status becomes FINISHED only after the chosen callback returns.
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private Result postResult(Result result) {
        handler.obtainMessage(MSG_POST_RESULT, new AsyncMessage<Result>(this, result)).sendToTarget();
        return result;
    }

    private void finishIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

}
