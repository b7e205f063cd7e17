package com.selberix.android.videorecsdk.shell;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds fields and methods, hidden ones included, in a class or its superclasses, made accessible.
 */
public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Object instance, String name, Class[] parameterTypes) throws NoSuchMethodException {
        return findMethodInClass(instance.getClass(), name, parameterTypes);
    }

    public static Method findMethodInClass(Class<?> start, String name, Class[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = start; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes)
                + " not found in " + start);
    }
}
