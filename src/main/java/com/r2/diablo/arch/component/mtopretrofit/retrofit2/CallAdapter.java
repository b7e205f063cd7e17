package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a Call of R into the type a service method returns.
 */
public interface CallAdapter<R, T> {

    /** The type the answer's data is converted to. */
    Type responseType();

    T adapt(Call<R> call);

    abstract class Factory {

        /**
         * The adapter of the return type, or null when this factory does not handle it.
         */
        public abstract CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return ErrorLogger.getParameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return ErrorLogger.getRawType(type);
        }
    }
}
