package cn.gardero.oss.sdk.internal;

import java.util.concurrent.CountDownLatch;

/**
 * One running OSS request: waitUntilFinished() waits until it has ended, then the result or the error is there.
 */
public class OSSAsyncTask<T> {

    private final CountDownLatch mDone = new CountDownLatch(1);
    private volatile T mResult;
    private volatile Exception mError;

    public void complete(T result, Exception error) {
        mResult = result;
        mError = error;
        mDone.countDown();
    }

    /**
     * Waits until the request has ended; returns at once when interrupted.
     */
    public void waitUntilFinished() {
        try {
            mDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isCompleted() {
        return mDone.getCount() == 0;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getError() {
        return mError;
    }
}
