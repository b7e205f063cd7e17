package reflect;

import java.lang.reflect.Field;

/**
 * Reflection on fields that a class or one of its superclasses declares, private ones included.
 */
public class ReflectUtils {

    /**
     * Sets the named field of the object, looking it up from the object's class upwards.
     *
     * @throws NoSuchFieldException when no class declares the field
     */
    public static void setField(Object target, String fieldName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
