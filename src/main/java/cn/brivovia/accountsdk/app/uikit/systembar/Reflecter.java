package cn.brivovia.accountsdk.app.uikit.systembar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small fluent reflection helper for vendor status-bar APIs: on(object) or onClass(name), then
 * field(name).get() or call(name, args). Failures are thrown as RuntimeException.
 */
public class Reflecter {

    private final Class<?> type;
    private final Object object;

    private Reflecter(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflecter on(Object object) {
        return new Reflecter(object.getClass(), object);
    }

    public static Reflecter onClass(String className) {
        try {
            return new Reflecter(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The value of the named field (static when on a class). */
    public Reflecter field(String name) {
        try {
            Field field = findField(type, name);
            field.setAccessible(true);
            Object value = field.get(object);
            return new Reflecter(value == null ? Object.class : value.getClass(), value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the named method whose parameters accept the arguments; returns its result. */
    public Reflecter call(String name, Object... args) {
        Class<?> c = type;
        while (c != null) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        Object result = method.invoke(object, args);
                        return result == null ? this : new Reflecter(result.getClass(), result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            c = c.getSuperclass();
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == long.class) return Long.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }
}
