package com.r2.diablo.middleware.core.lansarex;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /**
     * 在类及其父类中查找方法（含非 public），找到后设为可访问
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + clazz);
    }
}
