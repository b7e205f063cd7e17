/*
 * Runs posted Runnables one at a time on its own background thread, through a Handler bound to
 * that thread's looper. start must come before postTask, because the handler exists only once the
 * thread runs. Tasks posted before start or after stopQueue completes are dropped with a log line.
 */
package app.download3;

import android.os.Handler;
import android.os.HandlerThread;

import log.Logger2;

/**
 * A task queue.
 */
public class TaskQueue extends HandlerThread {
    private static final String THREAD_NAME = "cn.brivovia.download.core.TaskQueue";

    /**
     * volatile so postTask callers see the handler set in start and cleared on the queue thread.
     */
    private volatile Handler handler;

    public TaskQueue() {
        super(THREAD_NAME);
    }

    public void postTask(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            Logger2.error("please start task queue first, or task queue is " +
                    "stopped! task will not be executed!");
        }
    }

    public void stopQueue() {
        if (handler != null) {
            // Quitting through a posted task lets tasks queued earlier run first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskQueue.this.quit();

                    // Release handler
                    handler = null;
                }
            });
        }
    }

    @Override
    public synchronized void start() {
        // A finished thread is not alive but cannot start again; super.start then throws, and the
        // error is only logged.
        if (!this.isAlive()) {
            try {
                super.start();
                handler = new Handler(getLooper());
            } catch (IllegalThreadStateException e) {
                Logger2.error(e);
            }
        }
    }
}
