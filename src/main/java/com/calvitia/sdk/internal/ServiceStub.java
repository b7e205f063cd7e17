package com.calvitia.sdk.internal;

import com.calvitia.sdk.hook.BaseServiceProxy;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object: init registers a MethodHook per method name, the
 * hooked calls go through MethodHook.intercept, all others straight to the service.
 */
public class ServiceStub extends BaseServiceProxy<MethodHook> {

    public ServiceStub(Object origin) {
        super(origin);
        init();
    }

    /**
     * Registers the hooks; the base registers none.
     */
    public void init() {
    }

    public void register(String name, MethodHook hook) {
        bind(name, hook);
    }

    @Override
    protected Object call(MethodHook hook, Object who, Method method, Object[] args) throws Throwable {
        return hook.intercept(who, method, args);
    }
}
