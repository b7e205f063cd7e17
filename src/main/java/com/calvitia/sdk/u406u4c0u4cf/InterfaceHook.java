package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.servicehook.ServiceHook;

import java.lang.reflect.Method;

/**
 * Hook over a binder interface that a hooked call hands back: its calls name the guest's package
 * too, so every call reaches the real object with the host's package instead.
 */
public class InterfaceHook extends ServiceHook {

    public InterfaceHook(Object base) {
        super(base);
    }

    @Override
    public void init() {
        setDefaultHandler(new com.calvitia.sdk.servicehook.MethodHandler() {
            @Override
            public Object invokeOriginal(Object receiver, Method method, Object[] args) throws Throwable {
                MethodHook.fixArgs(args);
                return method.invoke(receiver, args);
            }
        });
    }
}
