package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns an answer into the value a service method returns.
 */
public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {

        /**
         * The converter of answers to the type, or null when this factory cannot make it.
         */
        public Converter<MtopResponse, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }
    }
}
