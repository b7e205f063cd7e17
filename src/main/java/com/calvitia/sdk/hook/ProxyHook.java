package com.calvitia.sdk.hook;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHandler bound by
 * name in onInstall go through it, all others straight to base.
 */
public class ProxyHook extends BaseServiceProxy<MethodHandler> {

    public ProxyHook(Object base) {
        super(base);
        onInstall();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void onInstall() {
    }

    public void hookMethod(String name, MethodHandler handler) {
        bind(name, handler);
    }

    @Override
    protected Object call(MethodHandler handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.invoke(who, method, args);
    }
}
