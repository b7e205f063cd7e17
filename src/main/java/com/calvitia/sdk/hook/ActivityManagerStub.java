package com.calvitia.sdk.hook;

import com.calvitia.sdk.servicehook.SystemServiceHook;

import java.lang.reflect.Method;

/**
 * Hook over the system's IActivityManager that the process's ActivityManager singleton hands out
 * (see ActivityManagerHook): every call reaches the system in the host's name, the guest's
 * package names and uid turned into the host's.
 */
public class ActivityManagerStub extends SystemServiceHook {

    public ActivityManagerStub(Object activityManager) {
        super(activityManager);
    }

    @Override
    public void onRegisterHooks() {
        setDefaultHandler(new com.calvitia.sdk.servicehook.MethodHandler() {
            @Override
            public Object invokeOriginal(Object receiver, Method method, Object[] args) throws Throwable {
                MethodProxy.normalizeArgs(args);
                return method.invoke(receiver, args);
            }
        });
    }
}
