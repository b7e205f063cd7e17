package com.calvitia.sdk.proxy;

import java.lang.reflect.Method;

/**
 * Hook of one method of a ServiceProxy or BaseProxy: call goes to onCall, which by default calls
 * the real method.
 */
public class MethodHook {

    public Object call(Object who, Method method, Object... args) throws Throwable {
        return onCall(who, method, args);
    }

    public Object onCall(Object who, Method method, Object[] args) throws Throwable {
        return method.invoke(who, args);
    }

    /**
     * Replaces the guest's package name among the arguments with the host's.
     */
    public static void processArgs(Object[] args) {
        com.calvitia.sdk.core.MethodHook.fixArgs(args);
    }

    /**
     * Calls the real method with the guest's package name replaced by the host's.
     */
    public static class SimpleHook extends MethodHook {
        @Override
        public Object onCall(Object who, Method method, Object[] args) throws Throwable {
            processArgs(args);
            return super.onCall(who, method, args);
        }
    }

    /**
     * Calls the real method unchanged.
     */
    public static class DefaultHook extends MethodHook {
    }
}
