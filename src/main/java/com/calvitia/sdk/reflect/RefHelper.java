package com.calvitia.sdk.reflect;

import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reflection helpers: fields and methods are looked up in the class and its superclasses, made
 * accessible, and failures surface as unchecked exceptions (the target's own exception as cause).
 */
public class RefHelper {

    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(new NoSuchFieldException(clazz.getName() + "#" + name));
    }

    public static boolean hasField(Class<?> clazz, String name) {
        try {
            return getField(clazz, name) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static Object getObjectField(Object obj, String name) {
        try {
            return getField(obj.getClass(), name).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setObjectField(Object obj, String name, Object value) {
        try {
            getField(obj.getClass(), name).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like setObjectField, but a missing field or a failed write is ignored.
     */
    public static void setObjectFieldNotThrow(Object obj, String name, Object value) {
        try {
            setObjectField(obj, name, value);
        } catch (Throwable ignored) {
        }
    }

    public static int getIntField(Object obj, String name) {
        try {
            return getField(obj.getClass(), name).getInt(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setIntField(Object obj, String name, int value) {
        try {
            getField(obj.getClass(), name).setInt(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getStaticObjectField(Class<?> clazz, String name) {
        try {
            return getField(clazz, name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStaticObjectField(Class<?> clazz, String name, Object value) {
        try {
            getField(clazz, name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The static long field's value, or defaultValue when the field is missing or unreadable
     * (compat change ids that older systems do not declare).
     */
    public static long getStaticLongField(Class<?> clazz, String name, long defaultValue) {
        try {
            return getField(clazz, name).getLong(null);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * All interfaces of the class and of its superclasses, each once.
     */
    public static Class<?>[] getAllInterface(Class<?> clazz) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                result.add(i);
            }
        }
        return result.toArray(new Class<?>[0]);
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return Void.class;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!boxed(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first method of that name, in the class or a superclass, whose parameters accept the
     * given arguments (null fits any object parameter).
     */
    public static Method findMethodBestMatch(Class<?> clazz, String name, Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), values)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), values)) {
                return m;
            }
        }
        throw new IllegalArgumentException(new NoSuchMethodException(clazz.getName() + "#" + name));
    }

    public static Constructor<?> findConstructorBestMatch(Class<?> clazz, Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            if (matches(c.getParameterTypes(), values)) {
                c.setAccessible(true);
                return c;
            }
        }
        throw new IllegalArgumentException(new NoSuchMethodException(clazz.getName() + "#<init>"));
    }

    private static Object run(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object callMethod(Object obj, String name, Object... args) {
        return run(findMethodBestMatch(obj.getClass(), name, args), obj, args);
    }

    /**
     * Calls the method with exactly these parameter types, without matching by the arguments.
     */
    public static Object callMethodNotAuto(Object obj, String name, Class<?>[] types, Object... args) {
        return run(findExact(obj.getClass(), name, types), obj, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String name, Object... args) {
        return run(findMethodBestMatch(clazz, name, args), null, args);
    }

    public static Object invokeNonStaticMethod(Object obj, Class<?>[] types, String name, Object[] args) {
        return run(findExact(obj.getClass(), name, types), obj, args);
    }

    public static Object invokeStaticMethod(String className, Class<?>[] types, String name, Object[] args) {
        try {
            return run(findExact(Class.forName(className), name, types), null, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Method findExact(Class<?> clazz, String name, Class<?>[] types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new IllegalArgumentException(new NoSuchMethodException(clazz.getName() + "#" + name));
    }

    /**
     * Calls a binder method that only some releases declare, found by name and exact parameter
     * types on the target. A missing method is logged and skipped; a RemoteException thrown by the
     * target is passed on.
     */
    public static void invokeLegacy(Object target, String name, Class<?>[] types, Object... args) throws RemoteException {
        try {
            target.getClass().getMethod(name, types).invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RemoteException) {
                throw (RemoteException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            AppLogger.w(e);
        }
    }

    public static Object newInstance(Class<?> clazz, Object... args) {
        try {
            return findConstructorBestMatch(clazz, args).newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getTargetException());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
