/*
 * Reflection helpers that find constructors, fields and methods, open them with setAccessible and
 * turn failures into log calls plus a null or false result. Field lookups recurse up the
 * superclass chain through getDeclaredField. The getDeclaredMethod variants search only the given
 * class, while invokeMethod and invokeStaticMethod use getMethod, which sees public methods
 * including inherited ones. Parameter types are derived from argument runtime classes in two ways,
 * and the two do not match the same methods. paramTypes unboxes wrappers to primitives, so it
 * finds a method taking int. The Object...-only invoke overloads use raw getClass, so they find a
 * method taking Integer.
 */
package cn.brivovia.library.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import log.Logger2;

public class ReflectUtils {

    /**
     * setAccessible opens private constructors too. Any Throwable, including one thrown by the
     * constructor itself, is logged as an error and gives null.
     */
    public static <T> T newInstance(Class<T> clazz, Class<?>[] paramTypes, Object... params) {

        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor(paramTypes);

            constructor.setAccessible(true);

            return constructor.newInstance(params);

        } catch (Throwable e) {
            Logger2.error(e);
        }

        return null;
    }

    public static <T> T newInstance(Class<T> clazz, Object... params) {

        // Types come from paramTypes, so newInstance(Foo.class, 3, "x") looks for a (int, String)
        // constructor. With no params the null type array is treated as empty and matches the
        // no-arg constructor. Every param must be non-null, because its class is read before the
        // guarded call.
        return newInstance(clazz, paramTypes(params), params);
    }

    public static Field getDeclaredField(Class<?> clazz, String name) {

        try {
            // Only the final miss is logged. Each level either returns its superclass's result or,
            // at the top of the chain (Object or null), logs the error and returns null. Fields
            // declared on Object itself are never searched.
            Field field = clazz.getDeclaredField(name);

            field.setAccessible(true);

            return field;

        } catch (Throwable e) {

            if (clazz != null) {
                Class<?> superClass = clazz.getSuperclass();

                if (superClass != null && superClass != Object.class) {
                    return ReflectUtils.getDeclaredField(superClass, name);
                }
            }

            Logger2.error(e);
        }
        return null;
    }

    public static Field getField(Object o, String... names) {

        try {

            Class<?> clazz = o.getClass();

            // Names are tried in order and the first match wins, e.g. getField(o, "mName", "name")
            // falls back to "name". A null o ends in the catch and gives null.
            for (String name : names) {

                Field field = ReflectUtils.getDeclaredField(clazz, name);

                if (field != null) {
                    return field;
                }
            }

        } catch (Throwable e) {
            Logger2.error(e);
        }
        return null;
    }

    public static <T> T getFieldValue(Object o, Field field) {

        // o may be null when the field is static. The cast to T is unchecked, so a wrong T fails
        // at the caller.
        if (field != null) {
            try {
                field.setAccessible(true);

                return (T) field.get(o);
            } catch (Throwable e) {
                Logger2.error(e);
            }
        }

        return null;
    }

    public static <T> T getFieldValue(Object o, String... names) {

        try {

            Class<?> clazz = o.getClass();

            for (String name : names) {

                Field field = ReflectUtils.getDeclaredField(clazz, name);

                if (field != null) {
                    // Each miss inside getDeclaredField is still logged as an error before the
                    // next name is tried.
                    return (T) field.get(o);
                }
            }

        } catch (Throwable e) {
            Logger2.error(e);
        }

        return null;
    }

    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {

        try {
            // Unlike getDeclaredField, there is no superclass search; a method inherited from a
            // parent is not found.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);

            method.setAccessible(true);

            return method;

        } catch (Throwable e) {
            Logger2.error(e);
        }

        return null;
    }

    public static Method getDeclaredMethod(String className, String name, Class<?>... parameterTypes) {

        try {
            // Class.forName also runs the class's static initializers if they have not run yet.
            Class<?> clazz = Class.forName(className);

            return getDeclaredMethod(clazz, name, parameterTypes);

        } catch (Throwable e) {

            Logger2.error(e);
        }

        return null;
    }

    public static <T> T invokeMethod(Object o, String name, Class<?>[] parameterTypes, Object... args) {

        try {
            // getMethod finds only public methods, and they are not made accessible. A Throwable
            // from the target is logged through getCause. A null result comes back both for
            // failures and for void or null-returning methods.
            Method method = o.getClass().getMethod(name, parameterTypes);

            return (T) method.invoke(o, args);

        } catch (NoSuchMethodException e) {
            Logger2.warn(e);

        } catch (InvocationTargetException e) {

            Logger2.warn(e.getCause());

        } catch (IllegalAccessException e) {

            Logger2.warn(e);

        } catch (Throwable e) {

            Logger2.log(e);
        }

        return null;
    }

    public static <T> T invokeMethod(Object o, String name, Object... args) {
        try {

            Class<?>[] clzArgs = new Class[args.length];

            for (int i = 0, len = args.length; i < len; ++i) {
                // Exact runtime classes are used without unboxing, so an Integer argument will not
                // match a method taking int. A null argument throws here and falls into the last
                // catch, which logs it with Logger2.log.
                clzArgs[i] = args[i].getClass();
            }

            Method method = o.getClass().getMethod(name, clzArgs);

            return (T) method.invoke(o, args);

        } catch (NoSuchMethodException e) {
            Logger2.warn(e);

        } catch (InvocationTargetException e) {

            Logger2.warn(e.getCause());

        } catch (IllegalAccessException e) {

            Logger2.warn(e);

        } catch (Throwable e) {

            Logger2.log(e);
        }

        return null;
    }

    public static <T> T invokeStaticMethod(Class clz, String name, Object... args) {
        try {
            Class<?>[] clzArgs = new Class[args.length];

            for (int i = 0, len = args.length; i < len; ++i) {
                // Same exact-class typing as the instance overload; the method must be public and
                // static, since it is invoked with a null receiver.
                clzArgs[i] = args[i].getClass();
            }

            Method method = clz.getMethod(name, clzArgs);

            return (T) method.invoke(null, args);

        } catch (NoSuchMethodException e) {
            Logger2.warn(e);

        } catch (InvocationTargetException e) {

            Logger2.warn(e.getCause());

        } catch (IllegalAccessException e) {

            Logger2.warn(e);

        } catch (Throwable e) {
            Logger2.log(e);
        }

        return null;
    }

    public static Object invokeStaticMethod(String className, String name, Class<?>[] parameterTypes, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);

            // A non-static target method fails on the null receiver; every failure is logged as an
            // error and gives null.
            return clazz.getMethod(name, parameterTypes).invoke(null, args);

        } catch (Throwable e) {

            Logger2.error(e);
        }
        return null;
    }

    public static Object invokeStaticMethod(String className, String name, Object... args) {
        // Because paramTypes unboxes, this overload finds a method taking int but not one taking
        // Integer.
        return invokeStaticMethod(className, name, paramTypes(args), args);
    }

    public static Class<?> toPrimitive(Class<?> clazz) {

        // Only the eight primitive wrappers are mapped; any other class, Void included, is
        // returned as is.
        if (clazz.equals(Boolean.class)) {
            return Boolean.TYPE;
        } else if (clazz.equals(Integer.class)) {
            return Integer.TYPE;
        } else if (clazz.equals(Float.class)) {
            return Float.TYPE;
        } else if (clazz.equals(Double.class)) {
            return Double.TYPE;
        } else if (clazz.equals(Short.class)) {
            return Short.TYPE;
        } else if (clazz.equals(Long.class)) {
            return Long.TYPE;
        } else if (clazz.equals(Byte.class)) {
            return Byte.TYPE;
        } else if (clazz.equals(Character.class)) {
            return Character.TYPE;
        }

        return clazz;
    }

    private static Class<?>[] paramTypes(Object... params) {
        Class<?>[] paramTypes = null;

        // A null or empty params array gives null, which getMethod and getDeclaredConstructor
        // treat as no parameters.
        if (params != null && params.length > 0) {
            int plen = params.length;

            paramTypes = new Class[plen];

            for (int i = 0; i < params.length; ++i) {
                paramTypes[i] = ReflectUtils.toPrimitive(params[i].getClass());
            }
        }

        return paramTypes;
    }

    public static boolean setFieldValue(Object o, Field field, Object value) {
        // Starts true and turns false only in the catch, so a null field or a value of the wrong
        // type gives false.
        boolean ret = true;

        try {
            field.setAccessible(true);

            field.set(o, value);
        } catch (Throwable e) {
            Logger2.error(e);
            ret = false;
        }

        return ret;
    }

    public static void setFields(Object o, Object... params) {

        // params alternate name and value, e.g. setFields(o, "a", 1, "b", "x"); the pair count is
        // checked through Logger2.check.
        Logger2.check(params.length % 2 == 0);

        try {

            Class<?> clazz = o.getClass();

            // All pairs share one try, so the first exception stops the remaining pairs. Unknown
            // names are skipped. Field.set unboxes values for primitive fields.
            for (int i = 0, plen = params.length; i < plen; i += 2) {

                String name = (String) params[i];

                Field field = ReflectUtils.getDeclaredField(clazz, name);

                if (field != null) {
                    field.set(o, params[i + 1]);
                }
            }

        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

}
