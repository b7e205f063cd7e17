package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.servicehook.MethodHook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.calvitia.sdk.reflect.RefHelper;

/**
 * Dynamic proxy over a service object (base): installHooks fills methodHooks by method name, the
 * hooked calls go through their hook, all others straight to base.
 */
public class ServiceProxy implements InvocationHandler {
    protected final Object base;
    /** As given by the subclass; nothing here reads it. */
    protected final boolean flag;
    protected final Map<String, MethodHook> methodHooks = new HashMap<>();
    private Object proxy;

    public ServiceProxy(Object base, boolean flag) {
        this.base = base;
        this.flag = flag;
        installHooks();
    }

    /**
     * Puts the hooks into methodHooks; the base puts none.
     */
    public void installHooks() {
    }

    public Object getBase() {
        return base;
    }

    public synchronized Object getProxy() {
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(base.getClass().getClassLoader(), RefHelper.getAllInterface(base.getClass()), this);
        }
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHook hook = methodHooks.get(method.getName());
        Object[] callArgs = args == null ? new Object[0] : args;
        try {
            if (hook != null) {
                return hook.handle(base, method, callArgs);
            }
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Hook that calls the real method; subclasses change the arguments or the result around it.
     * The InvocationTargetException of the call reaches the caller of invoke.
     */
    public class ForwardingHook implements MethodHook {

        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            return method.invoke(target, args);
        }

        @Override
        public Object handle(Object target, Method method, Object[] args) throws Throwable {
            return invoke(target, method, args);
        }
    }
}
