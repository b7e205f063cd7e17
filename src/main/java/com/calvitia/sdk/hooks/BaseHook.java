package com.calvitia.sdk.hooks;

import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a MethodHook bound by
 * name in install go through it, all others straight to base.
 */
public class BaseHook implements InvocationHandler {
    protected final Object base;
    private final Map<String, MethodHook> handlers = new HashMap<>();
    private Object proxy;

    public BaseHook(Object base) {
        this.base = base;
        install();
    }

    /**
     * Binds the handlers; the base binds none.
     */
    public void install() {
    }

    public void addMethodHook(String name, MethodHook handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public MethodHook getHandler(String name) {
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
        MethodHook handler = handlers.get(method.getName());
        try {
            if (handler != null) {
                return handler.call(base, method, args == null ? new Object[0] : args);
            }
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
