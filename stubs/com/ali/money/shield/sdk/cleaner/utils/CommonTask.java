// Stand-in for the money-shield cleaner SDK: a background task that reports progress, its end and its
// cancellation to a callback on the main thread.
package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

public abstract class CommonTask<Result> extends AsyncTask<Void, Object, Result> {
    public interface CommonTaskCallback {
    }

    public interface CommonTaskPosted<R> extends CommonTaskCallback {
        void onTaskPosted(CommonTask<R> task, R result);
    }

    public interface CommonTaskUpdated extends CommonTaskCallback {
        void onTaskUpdated(CommonTask task, Object data);
    }

    public interface CommonTaskCancelled extends CommonTaskCallback {
        void onTaskCancelled(CommonTask task);
    }

    private final Context context;
    private final CommonTaskCallback callback;
    private long startTime;
    private long endTime;

    public CommonTask(Context context, CommonTaskCallback callback) {
        this.context = context == null ? null : context.getApplicationContext();
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public CommonTaskCallback getCallback() {
        return callback;
    }

    /** running time in ms, up to now while it runs */
    public long getDuration() {
        if (startTime == 0) return 0;
        return (endTime == 0 ? SystemClock.elapsedRealtime() : endTime) - startTime;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        endTime = 0;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback instanceof CommonTaskUpdated && values != null) {
            for (Object v : values) ((CommonTaskUpdated) callback).onTaskUpdated(this, v);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Result result) {
        endTime = SystemClock.elapsedRealtime();
        if (callback instanceof CommonTaskPosted) ((CommonTaskPosted<Result>) callback).onTaskPosted(this, result);
    }

    @Override
    protected void onCancelled() {
        endTime = SystemClock.elapsedRealtime();
        if (callback instanceof CommonTaskCancelled) ((CommonTaskCancelled) callback).onTaskCancelled(this);
    }
}
