package app.device;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for framework fields and methods that have no public API.
 */
public class ReflectUtil {

    /**
     * The field, declared in the class or one of its superclasses, made accessible.
     */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " not found in " + clazz);
    }

    /**
     * The value of the object's field, or null when it is missing or unreadable.
     */
    public static Object getFieldValue(Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            return findField(target.getClass(), name).get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls the no-argument static method of the named class; null when that fails.
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
