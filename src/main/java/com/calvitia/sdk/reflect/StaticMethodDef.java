package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static method of a framework class. invoke answers null on any failure; invokeWithException
 * lets the target's own exception through.
 */
public class StaticMethodDef<T> {
    private final Method method;

    public StaticMethodDef(Class<?> target, Field mirror) throws NoSuchMethodException {
        this.method = MethodDef.find(target, mirror.getName(), RefClass.paramTypes(mirror));
        if (method == null) {
            throw new NoSuchMethodException(mirror.getName());
        }
    }

    public T invoke(Object... args) {
        try {
            return invokeWithException(args);
        } catch (Throwable e) {
            return null;
        }
    }

    public T invokeWithException(Object... args) throws Exception {
        if (method == null) {
            throw new NoSuchMethodException();
        }
        try {
            return (T) method.invoke(null, args);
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
}
