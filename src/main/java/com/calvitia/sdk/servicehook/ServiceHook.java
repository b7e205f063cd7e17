package com.calvitia.sdk.servicehook;

import android.os.IInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hook over one service object that is handed out in place of the real one: install() builds the
 * proxy and, for a binder interface, the binder whose local interface is the proxy.
 */
public abstract class ServiceHook extends HookStub {

    public ServiceHook(Object base) {
        super(base);
    }

    /**
     * For a hook used only through its static helpers: it has no target.
     */
    protected ServiceHook() {
    }

    public void install() {
        Object hooked = getProxy();
        if (hooked != null && target instanceof IInterface) {
            createBinderProxy();
        }
    }

    /**
     * A call with a handler for its method name goes through the handler, all others straight to
     * the real service.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHandler handler = getHandler(method);
        boolean active = handler != null;
        String objectName = target.getClass().getName();
        String methodName = method.getName();
        long startTime = beforeInvoke(objectName, methodName, args, active);
        try {
            Object result = active ? handler.invoke(target, method, args == null ? new Object[0] : args)
                    : method.invoke(target, args);
            afterInvoke(objectName, methodName, args, result, active, startTime);
            return result;
        } catch (InvocationTargetException e) {
            exceptionInvoke(objectName, methodName, args, e);
            throw e.getTargetException() != null ? e.getTargetException() : e;
        }
    }
}
