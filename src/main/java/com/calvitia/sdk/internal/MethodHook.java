package com.calvitia.sdk.internal;

import java.lang.reflect.Method;

/**
 * Method hook with a before step: intercept runs handle (which may fix the arguments in place and
 * answers whether the call goes on), then the call itself, then afterCall on its result.
 */
public class MethodHook extends com.calvitia.sdk.core.MethodHook {
    protected Object target;

    public MethodHook() {
    }

    public MethodHook(Object target) {
        this.target = target;
    }

    /**
     * False stops the call: intercept then answers null without calling the service.
     */
    public boolean handle(Object who, Method method, Object[] args) {
        return true;
    }

    public Object intercept(Object who, Method method, Object[] args) throws Throwable {
        if (!handle(who, method, args)) {
            return null;
        }
        return call(who, method, args);
    }

    @Override
    public Object invokeAfter(Object who, Method method, Object[] args, Object result) throws Throwable {
        return afterCall(who, method, args, result);
    }

    public Object afterCall(Object who, Method method, Object[] args, Object result) {
        return result;
    }

    /**
     * Index of the first argument of that type, or -1.
     */
    public static int findArgIndex(Object[] args, Class<?> type) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
