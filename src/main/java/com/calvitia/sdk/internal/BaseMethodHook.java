package com.calvitia.sdk.internal;

import java.lang.reflect.Method;

/**
 * Hook of one method for MethodProxy: beforeCall may fix the arguments in place and answers
 * whether the call goes on; call runs the real method (then afterInvoke on its result).
 */
public class BaseMethodHook extends com.calvitia.sdk.core.MethodHook implements com.calvitia.sdk.servicehook.MethodHook {

    public boolean beforeCall(Object who, Method method, Object... args) {
        return true;
    }

    /**
     * When beforeCall stops the call, the answer is null and the service is not called.
     */
    @Override
    public Object handle(Object target, Method method, Object[] args) throws Throwable {
        if (!beforeCall(target, method, args)) {
            return null;
        }
        return call(target, method, args);
    }
}
