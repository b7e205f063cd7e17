package com.calvitia.sdk.filesafety;

import com.calvitia.sdk.hook.BaseServiceProxy;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHook bound by
 * name in onBindMethods go through it, all others straight to base.
 */
public class ProxyHook extends BaseServiceProxy<MethodHook> {

    public ProxyHook(Object base) {
        super(base);
        onBindMethods();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void onBindMethods() {
    }

    public void addMethodHook(String name, MethodHook handler) {
        bind(name, handler);
    }

    @Override
    protected boolean isActive(MethodHook handler) {
        return handler.isEnabled();
    }

    @Override
    protected Object call(MethodHook handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.call(who, method, args);
    }
}
