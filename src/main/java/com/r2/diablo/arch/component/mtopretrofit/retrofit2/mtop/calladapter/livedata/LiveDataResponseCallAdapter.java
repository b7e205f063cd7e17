/*
 * Adapts a Call into a LiveData that emits the call's MtopResult2. The request is enqueued the
 * first time the LiveData gains an active observer. Success and failure both arrive as posted
 * values, so observers never receive an exception.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.response.MtopResult2;

public class LiveDataResponseCallAdapter<T> implements CallAdapter<T, LiveData<MtopResult2<T>>> {
    private Type mResponseType;

    public LiveDataResponseCallAdapter(Type responseType) {
        mResponseType = responseType;
    }

    @Override
    public Type responseType() {
        return mResponseType;
    }

    @Override
    public LiveData<MtopResult2<T>> adapt(Call<T> call) {
        return new MtopLiveData<>(call);
    }

    public static class MtopLiveData<T> extends LiveData<MtopResult2<T>> {


        /**
         * Set once by compareAndSet, so later inactive-to-active cycles keep the first result
         * instead of sending the request again.
         */
        private AtomicBoolean stared = new AtomicBoolean(false);
        private final Call<T> call;

        public MtopLiveData(Call<T> call) {
            this.call = call;
        }

        @Override
        public void onActive() {
            super.onActive();
            if (stared.compareAndSet(false, true)) {
                call.enqueue(new Callback<T>() {
                    @Override
                    public void onFailure(Call<T> call, Throwable t) {
                        // A failure is wrapped as an error result with code "-1" and the
                        // throwable's message. postValue accepts values from any thread, so it
                        // does not matter which thread runs the callback.
                        postValue(MtopResult2.error("-1", t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<T> call, MtopResult2<T> response) {
                        postValue(response);
                    }
                });
            }
        }
    }

}
