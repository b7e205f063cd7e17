package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Instance method of a framework class. invoke answers null on any failure; invokeWithException
 * lets the target's own exception through.
 */
public class MethodDef<T> {
    protected final Method method;

    public MethodDef(Class<?> target, Field mirror) throws NoSuchMethodException {
        this.method = find(target, mirror.getName(), RefClass.paramTypes(mirror));
        if (method == null) {
            throw new NoSuchMethodException(mirror.getName());
        }
    }

    static Method find(Class<?> target, String name, Class<?>[] types) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                Method m = null;
                if (types != null) {
                    m = c.getDeclaredMethod(name, types);
                } else {
                    for (Method each : c.getDeclaredMethods()) {
                        if (each.getName().equals(name)) {
                            m = each;
                            break;
                        }
                    }
                }
                if (m != null) {
                    m.setAccessible(true);
                    return m;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public T invoke(Object receiver, Object... args) {
        try {
            return invokeWithException(receiver, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public T invokeWithException(Object receiver, Object... args) throws Exception {
        if (method == null) {
            throw new NoSuchMethodException();
        }
        try {
            return (T) method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw e;
        }
    }

    public Method getMethod() {
        return method;
    }
}
