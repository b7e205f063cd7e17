/*
 * Picks a LiveData call adapter from a service method's declared return type. For example,
 * LiveData<MtopResult2<Foo>> yields an adapter whose response type is Foo and whose values are
 * MtopResult2 wrappers. Any other LiveData<Foo> goes to LiveDataCallAdapter with Foo as the
 * observed type.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata;

import androidx.lifecycle.LiveData;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.CallAdapter;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.api.response.MtopResult2;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells the caller that this factory does not handle the return type, so
        // other factories can be tried.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // A raw LiveData gives no element type to convert to, so it is rejected instead of
        // guessed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("returnType must be parametrized"
                    + " as LiveData<Response>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // MtopResult2 must itself carry a type argument, because that inner type, not MtopResult2,
        // becomes the adapter's response type.
        if (getRawType(observableType) == MtopResult2.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parametrized"
                        + " as LiveData<Response<>>, like LiveData<Response<Foo>> ");
            }
            return new LiveDataResponseCallAdapter(
                    getParameterUpperBound(0, (ParameterizedType) observableType));
        } else {
            return new LiveDataCallAdapter(observableType);
        }
    }
}
