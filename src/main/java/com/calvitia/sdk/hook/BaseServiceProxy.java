package com.calvitia.sdk.hook;

import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Dynamic proxy over a system service object (base): calls to a method with a handler bound by
 * name go through it, all others straight to base. The hook frameworks differ only in their
 * handler type and the names they bind with.
 */
public abstract class BaseServiceProxy<H> implements InvocationHandler {
    protected final Object base;
    private final Map<String, H> handlers = new HashMap<>();
    private Object proxy;

    protected BaseServiceProxy(Object base) {
        this.base = base;
    }

    protected void bind(String name, H handler) {
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public H getHandler(String name) {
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

    /**
     * Whether the bound handler takes the call; when not, the call goes to base.
     */
    protected boolean isActive(H handler) {
        return true;
    }

    protected abstract Object call(H handler, Object who, Method method, Object[] args) throws Throwable;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        H handler = handlers.get(method.getName());
        try {
            if (handler != null && isActive(handler)) {
                return call(handler, base, method, args == null ? new Object[0] : args);
            }
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
