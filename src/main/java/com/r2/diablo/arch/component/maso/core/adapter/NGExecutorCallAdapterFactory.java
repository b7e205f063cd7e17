/*
 * Adapts service methods whose raw return type is Call, wrapping each call in NGCall with the
 * callback executor inherited from the superclass. The response type it reports is what NGCall
 * later instantiates by reflection when it builds error and throttling responses.
 */
package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.component.maso.core.retrofit.CallAdapter;
import com.r2.diablo.arch.component.maso.core.retrofit.ExecutorCallAdapterFactory;
import com.r2.diablo.arch.component.maso.core.retrofit.Retrofit;
import com.r2.diablo.arch.component.maso.core.retrofit.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public class NGExecutorCallAdapterFactory extends ExecutorCallAdapterFactory {


    public NGExecutorCallAdapterFactory(Executor callbackExecutor) {
        super(callbackExecutor);
    }

    @Override
    public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null declines any other return type, leaving it to other adapter factories.
        if (CallAdapter.Factory.getRawType(returnType) != Call.class) {
            return null;
        }
        // Extracts the element type of Call<X>, e.g. X, for the adapter to report.
        final Type responseType = Utils.getCallResponseType(returnType);
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<R> adapt(Call<R> call) {
                // Each adapted call shares the factory's callback executor, so NGCall callbacks
                // run on that executor.
                return new NGCall<>(NGExecutorCallAdapterFactory.this.callbackExecutor, call);
            }

        };
    }

}
