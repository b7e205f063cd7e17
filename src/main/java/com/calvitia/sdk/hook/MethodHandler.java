package com.calvitia.sdk.hook;

import java.lang.reflect.Method;

/**
 * Handler of one proxied service method; by default it calls the real method.
 */
public class MethodHandler {

    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }

    /**
     * Answers a fixed value without calling the service.
     */
    public static class FixedResult extends MethodHandler {
        private final Object result;

        public FixedResult(Object result) {
            this.result = result;
        }

        @Override
        public Object invoke(Object who, Method method, Object... args) {
            return result;
        }
    }
}
