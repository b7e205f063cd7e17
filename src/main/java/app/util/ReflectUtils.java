/*
 * Wraps Java reflection for reading and writing fields, finding and calling methods, and creating
 * instances, with private members made accessible. Lookups by instance climb from the runtime
 * class through its superclasses. The by-name helpers load classes through the application
 * context's class loader from FrameworkManager without initializing them. The invoke and
 * newInstance helpers return null when the reflective call fails, so null can mean either a
 * failure or a method that returned null.
 */
package app.util;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.activity.FrameworkManager;

public final class ReflectUtils {

    /**
     * Find a field by name on the given object. In accordance with {@link Field} API
     * a {@link NoSuchFieldException} will be thrown if there is no such field.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Climbs getSuperclass until it reaches null, so a private field declared in a superclass
        // is found; when names are shadowed, the field declared lowest wins.
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    // The accessibility change applies to the returned Field, so callers can read
                    // or write a private field through it.
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Get the field by reflection.
     */
    public static Object getFieldValue(Object instance, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // A missing field raises NoSuchFieldException from findField. For a static field,
        // Field.get ignores the instance.
        Field field = findField(instance, fieldName);
        if (field == null) {
            return null;
        }
        return field.get(instance);
    }

    /**
     * Find a method by name and parameter types on the given class. In accordance with
     * {@link Class#getDeclaredMethod(String, Class[])} a
     * {@link NoSuchMethodException} is thrown if there is no such method.
     */
    public static Method findDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Searches only clazz itself, not its superclasses; the rethrown exception adds the
        // parameter list to the message.
        try {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodException("Method " + name + " with parameters " +
                    Arrays.asList(parameterTypes) + " not found in " + clazz);
        }
    }

    /**
     * Find a method by name and parameter types. Search all super classes
     * until a method is found. In accordance with
     * {@link Class#getDeclaredMethod(String, Class[])} a
     * {@link NoSuchMethodException} is thrown if there is no such method.
     */
    public static Method findMethodInHierarchy(Object instance, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Like findDeclaredMethod but climbs from the instance's runtime class; parameter types
        // must match exactly, so an int parameter needs int.class, not Integer.class.
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // ignore and search next
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " +
                Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    public static Object invokeMethod( Object instance, Class<?> clazz,
                                      String mName, Class<?>[] parameterTypes, Object... paramValues) {
        try {
            // Finds only methods declared directly on clazz. Any Throwable, including an exception
            // thrown by the target itself and wrapped by invoke, yields null.
            Method method = clazz.getDeclaredMethod(mName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(instance, paramValues);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object...paramValues) {
        try {
            // A null instance suits static methods, since Method.invoke ignores the receiver for
            // them.
            return invokeMethod(null, clazz, methodName, parameterTypes, paramValues);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object invokeStaticMethodByName(String className, String methodName, Class<?>[] parameterTypes, Object...paramValues) {
        try {
            // With initialize false the class loads without running its static initializer; the
            // reflective call below triggers initialization.
            Class<?> cls = Class.forName(
                    className,
                    false,
                    FrameworkManager.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            return invokeStaticMethod(cls, methodName, parameterTypes, paramValues);
        } catch (Throwable t) {
            return null;
        }
    }

    public static Object invokeStaticMethodAuto (String className, String methodName, Object...paramValues) {
        // Parameter types come from the arguments' runtime classes, with wrappers mapped to
        // primitives, so arguments 5 and "x" look up m(int, String). A method declared with
        // Integer, a supertype or an interface parameter won't match.
        Class<?>[] parameterTypes = getArgTypes(paramValues);
        return invokeStaticMethodByName(className, methodName, parameterTypes, paramValues);
    }

    public static Object newInstanceByName(String className) {
        // An empty or null name returns null before any class loading.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(
                    className,
                    false,
                    FrameworkManager.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            if (cls == null) {
                return null;
            }
            // getDeclaredConstructor finds a declared no-argument constructor of any visibility;
            // it is not made accessible before newInstance.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object newInstanceWithArgs(String className, Class<?>[] parameterTypes, Object...paramValues){
        try {
            Class<?> cls = Class.forName(
                    className,
                    false,
                    FrameworkManager.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            // getConstructor matches only public constructors whose parameter types equal
            // parameterTypes exactly.
            Constructor<?> constructor = cls.getConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(paramValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each of the eight wrapper classes to its primitive type; any other class, such as
     * String or Void, comes back unchanged.
     */
    public static Class<?> toPrimitiveType(Class<?> type) {
        if (type.equals(Boolean.class)) {
            return Boolean.TYPE;
        } else if (type.equals(Integer.class)) {
            return Integer.TYPE;
        } else if (type.equals(Float.class)) {
            return Float.TYPE;
        } else if (type.equals(Double.class)) {
            return Double.TYPE;
        } else if (type.equals(Short.class)) {
            return Short.TYPE;
        } else if (type.equals(Long.class)) {
            return Long.TYPE;
        } else if (type.equals(Byte.class)) {
            return Byte.TYPE;
        } else if (type.equals(Character.class)) {
            return Character.TYPE;
        }
        return type;
    }

    /**
     * Returns null, not an empty array, when there are no arguments; getDeclaredMethod treats a
     * null parameter list as no parameters. Every argument must be non-null, since its class is
     * read.
     */
    private static Class<?>[] getArgTypes(Object... args) {
        Class[] classes = null;
        if (args != null && args.length > 0) {
            classes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // 需要转换成基础类型
                classes[i] = toPrimitiveType(args[i].getClass());
            }
        }

        return classes;
    }

    /**
     * Looks only at fields declared on clazz itself, while setFieldValue searches the hierarchy of
     * target.
     */
    public static void setDeclaredField(Object object, Class<?> clazz, String field, Object value) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field objectField = clazz.getDeclaredField(field);
        objectField.setAccessible(true);
        objectField.set(object, value);
    }

    public static void setFieldValue(Object target, String fieldName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(target, fieldName);
        // Field.set unboxes wrapper values for primitive fields and throws
        // IllegalArgumentException on a type mismatch.
        field.set(target, value);
    }

}
