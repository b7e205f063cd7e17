package com.calvitia.sdk.hooks;

import java.lang.reflect.Method;

/**
 * Hook of one proxied service method: call runs the real method (after invoke's argument fixes)
 * and hands its result to afterCall.
 */
public class MethodHook extends com.calvitia.sdk.core.MethodHook {

    @Override
    public Object invokeAfter(Object who, Method method, Object[] args, Object result) throws Throwable {
        return afterCall(who, method, args, result);
    }

    public Object afterCall(Object who, Method method, Object[] args, Object result) throws Throwable {
        return result;
    }

    /**
     * Does nothing: the real method is not called and the answer is null.
     */
    public static class Noop extends MethodHook {
        @Override
        public Object call(Object who, Method method, Object... args) {
            return null;
        }
    }
}
