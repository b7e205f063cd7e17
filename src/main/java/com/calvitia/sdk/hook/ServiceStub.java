package com.calvitia.sdk.hook;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHandler bound by
 * name in onBindMethods go through it, all others straight to base.
 */
public class ServiceStub extends BaseServiceProxy<MethodHandler> {

    public ServiceStub(Object base) {
        super(base);
        onBindMethods();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void onBindMethods() {
    }

    public void addMethodHandler(String name, MethodHandler handler) {
        bind(name, handler);
    }

    public void addMethodProxy(String name, MethodProxy proxy) {
        addMethodHandler(name, proxy);
    }

    @Override
    protected Object call(MethodHandler handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.invoke(who, method, args);
    }
}
