package reflect;

import java.lang.reflect.Field;

/**
 * Reflection on fields that a class or one of its superclasses declares, private ones included.
 */
public class ReflectUtils {

    /**
     * Sets the named field of the object, looking it up from the object's class upwards.
     *
     * @return false when no class declares the field or it cannot be set
     */
    public static boolean setField(Object target, String fieldName, Object value) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
