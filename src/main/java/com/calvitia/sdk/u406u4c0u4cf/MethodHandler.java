package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Handler of one method of an ObjectProxy: onInvoke runs the call (by default the real method,
 * then afterInvoke on its result).
 */
public class MethodHandler extends MethodHook {

    public Object onInvoke(Object who, Method method, Object... args) throws Throwable {
        return call(who, method, args);
    }

    /**
     * Lets the call through unchanged.
     */
    public static class Passthrough extends MethodHandler {
    }
}
