package com.calvitia.sdk.filesafety;

import java.lang.reflect.Method;

/**
 * Handler of one proxied service method; by default it calls the real method.
 */
public class MethodHook {

    public Object call(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }

    /**
     * False lets the call pass to the service without this hook.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Calls the real method unchanged.
     */
    public static class DefaultHook extends MethodHook {
    }

    /**
     * Shared by several methods: the guest's package arguments become the host's first.
     */
    public static class SharedHook extends MethodHook {
        @Override
        public Object call(Object who, Method method, Object... args) throws Throwable {
            com.calvitia.sdk.core.MethodHook.fixArgs(args);
            return super.call(who, method, args);
        }
    }
}
