// Stand-in for jOOR's Reflect, in the form the project calls it: on(...) wraps an object (a Class or
// a class name wraps the class, for static calls), F(Class) wraps a class, call(...) runs the
// method whose name and arguments match, create(...) runs the matching constructor, get() unwraps.
// Failures come out as ReflectException with the original exception as cause.
package org.joor;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(String name) throws ReflectException {
        try {
            return F(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Object object) {
        if (object instanceof Class) {
            return F((Class<?>) object);
        }
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    public static Reflect F(Class<?> clazz) {
        return new Reflect(clazz, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private boolean isClass() {
        return object == type;
    }

    public Reflect call(String name, Object... args) throws ReflectException {
        Object[] values = args == null ? new Object[0] : args;
        Method method = findMethod(name, values);
        try {
            accessible(method);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
            if (target == null && !Modifier.isStatic(method.getModifiers())) {
                throw new ReflectException(new NullPointerException("no instance for " + name));
            }
            if (method.getReturnType() == void.class) {
                method.invoke(target, values);
                return this;
            }
            return on(method.invoke(target, values));
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect create(Object... args) throws ReflectException {
        Object[] values = args == null ? new Object[0] : args;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), values)) {
                try {
                    accessible(constructor);
                    return on(constructor.newInstance(values));
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException("No matching constructor of " + type.getName()));
    }

    private Method findMethod(String name, Object[] values) {
        // Public methods first (inherited ones too), then declared ones up the class chain.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), values)) {
                return m;
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), values)) {
                    return m;
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(
                "No method " + name + " on " + type.getName() + (isClass() ? " (static)" : "")));
    }

    private static boolean matches(Class<?>[] declared, Object[] values) {
        if (declared.length != values.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (values[i] == null) {
                if (declared[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrapper(declared[i]).isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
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

    private static void accessible(AccessibleObject member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
