package com.calvitia.sdk.hook;

import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHandler bound by
 * name in onInstall go through it, all others straight to base.
 */
public class ProxyHook implements InvocationHandler {
    protected final Object base;
    private final Map<String, MethodHandler> handlers = new HashMap<>();
    private Object proxy;

    public ProxyHook(Object base) {
        this.base = base;
        onInstall();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void onInstall() {
    }

    public void hookMethod(String name, MethodHandler handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public MethodHandler getHandler(String name) {
        return handlers.get(name);
    }

    public Object getBase() {
        return base;
    }

    /**
     * The proxy object that stands for base, implementing all of its interfaces.
     */
    public synchronized Object getProxy() {
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(base.getClass().getClassLoader(), RefHelper.getAllInterface(base.getClass()), this);
        }
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHandler handler = handlers.get(method.getName());
        try {
            if (handler != null) {
                return handler.invoke(base, method, args == null ? new Object[0] : args);
            }
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
