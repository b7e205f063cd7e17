package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.IOException;

import app.api.response.MtopResult2;

/**
 * A call whose callbacks run on the executor.
 */
final class ExecutorCallbackCall<T> implements Call<T> {

    private final java.util.concurrent.Executor callbackExecutor;
    private final Call<T> delegate;

    ExecutorCallbackCall(java.util.concurrent.Executor callbackExecutor, Call<T> delegate) {
        this.callbackExecutor = callbackExecutor;
        this.delegate = delegate;
    }

    @Override
    public MtopResult2<T> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final MtopResult2<T> response) {
                callbackExecutor.execute(() -> callback.onResponse(ExecutorCallbackCall.this, response));
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                callbackExecutor.execute(() -> callback.onFailure(ExecutorCallbackCall.this, t));
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new ExecutorCallbackCall<>(callbackExecutor, delegate.clone());
    }

    @Override
    public MtopBusiness request() {
        return delegate.request();
    }
}
