package com.calvitia.sdk.proxy;

import com.calvitia.sdk.hook.BaseServiceProxy;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHook added by
 * name in onBindMethods go through it, all others straight to base.
 */
public class ServiceProxy extends BaseServiceProxy<MethodHook> {

    public ServiceProxy(Object base) {
        super(base);
        onBindMethods();
    }

    /**
     * Adds the hooks; the base adds none.
     */
    public void onBindMethods() {
    }

    public void addHook(String name, MethodHook hook) {
        bind(name, hook);
    }

    @Override
    protected Object call(MethodHook hook, Object who, Method method, Object[] args) throws Throwable {
        return hook.call(who, method, args);
    }
}
