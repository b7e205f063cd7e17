package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.response.MtopResult2;

/**
 * LiveData of the answer's data: the request starts when the LiveData first becomes active; a
 * failed request posts null.
 */
public class LiveDataCallAdapter<T> implements CallAdapter<T, LiveData<T>> {

    private final Type mResponseType;

    public LiveDataCallAdapter(Type responseType) {
        mResponseType = responseType;
    }

    @Override
    public Type responseType() {
        return mResponseType;
    }

    @Override
    public LiveData<T> adapt(final Call<T> call) {
        return new LiveData<T>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, MtopResult2<T> response) {
                            postValue(response.isApiSuccess() ? response.getData() : null);
                        }

                        @Override
                        public void onFailure(Call<T> call, Throwable t) {
                            postValue(null);
                        }
                    });
                }
            }
        };
    }
}
