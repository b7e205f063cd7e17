/*
 * Wraps a Runnable as a message-queue idle handler that runs it at most once. The executed flag is
 * set before the task runs. markExecuted lets a caller that already did the work elsewhere make
 * the later idle callback skip it.
 */
package util.idle;

import android.os.MessageQueue;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

import log.Logger2;

/**
 * 表示空闲运行的任务
 */
public class IdleTask implements MessageQueue.IdleHandler {

    private final AtomicBoolean executed = new AtomicBoolean(false);
    private final Runnable task;

    public IdleTask(@NonNull Runnable task) {
        this.task = task;
        executed.set(false);
    }

    public void markExecuted() {
        executed.set(true);
    }

    public boolean isExecuted() {
        return executed.get();
    }

    @Override
    public boolean queueIdle() {
        if (!executed.get()) {
            executed.set(true);
            // Exceptions from the task are passed to Logger2.logException instead of reaching the
            // message queue.
            try {
                task.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        // Returning false tells MessageQueue to remove this handler after its first idle callback.
        return false;
    }

}
