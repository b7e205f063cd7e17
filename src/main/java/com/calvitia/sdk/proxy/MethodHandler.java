package com.calvitia.sdk.proxy;

import java.lang.reflect.Method;

/**
 * Handler of one proxied service method; by default it calls the real method.
 */
public class MethodHandler {

    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }

    /**
     * Entry of MethodProxyHook; by default the same as invoke.
     */
    public Object call(Object who, Method method, Object[] args) throws Throwable {
        return invoke(who, method, args);
    }
}
