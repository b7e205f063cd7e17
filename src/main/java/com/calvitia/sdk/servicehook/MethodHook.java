package com.calvitia.sdk.servicehook;

import java.lang.reflect.Method;

/**
 * Hook for one method of a proxied service: it runs in place of the original call.
 */
public interface MethodHook {
    Object handle(Object target, Method method, Object[] args) throws Throwable;

    /** A hook runs unless it switches itself off. */
    default boolean isEnabled() {
        return true;
    }
}
