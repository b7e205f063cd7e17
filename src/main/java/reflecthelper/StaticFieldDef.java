/*
 * Looks up the field on clazz that has the same name as descriptor f, and reads or writes it with
 * a null receiver, as for a static field. Errors are swallowed, and get then returns null.
 */
package reflecthelper;

import java.lang.reflect.Field;

public class StaticFieldDef<T> {
    private Field field;

    public StaticFieldDef(Class clazz, Field f) throws Exception {
        field = clazz.getDeclaredField(f.getName());
        field.setAccessible(true);
    }

    public T get() {
        T t = null;

        try {
            t = (T) field.get(null);
        } catch (Exception e) {
        }

        return t;
    }

    public void set(T object) {
        try {
            field.set(null, object);
        } catch (Exception e) {
        }
    }
}
