package com.calvitia.sdk.proxy;

import com.calvitia.sdk.hook.BaseServiceProxy;

import java.lang.reflect.Method;

/**
 * Dynamic proxy over a remote service object: calls to a method with a MethodHandler added by
 * name in onBindMethods go to that handler's call, all others straight to the remote object.
 */
public class MethodProxyHook extends BaseServiceProxy<MethodHandler> {

    public MethodProxyHook(Object base) {
        super(base);
        onBindMethods();
    }

    /**
     * Adds the handlers; the base adds none.
     */
    public void onBindMethods() {
    }

    public void addMethodHandler(String name, MethodHandler handler) {
        bind(name, handler);
    }

    /**
     * The proxy that stands for the remote object, to be handed out in its place.
     */
    public Object getProxyInterface() {
        return getProxy();
    }

    @Override
    protected Object call(MethodHandler handler, Object who, Method method, Object[] args) throws Throwable {
        return handler.call(who, method, args);
    }
}
