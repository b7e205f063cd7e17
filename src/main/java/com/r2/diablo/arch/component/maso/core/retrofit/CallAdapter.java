package com.r2.diablo.arch.component.maso.core.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a {@link Call} into the type a service method returns.
 *
 * @param <T> the type the method returns
 */
public interface CallAdapter<T> {
    /** The type of the answer body, e.g. Resp for Call&lt;Resp&gt;. */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /** Returns an adapter for the return type, or null when this factory does not handle it. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        public static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
