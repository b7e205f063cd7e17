package com.r2.diablo.arch.component.oss.sdk.internal;

import java.util.concurrent.CountDownLatch;

/**
 * A running OSS request: wait for it, read its result, or cancel it.
 */
public class AccountManager<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;
    private volatile Exception error;
    private volatile boolean canceled;

    public void complete(T result, Exception error) {
        this.result = result;
        this.error = error;
        done.countDown();
    }

    public void waitUntilFinished() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isCompleted() {
        return done.getCount() == 0;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
