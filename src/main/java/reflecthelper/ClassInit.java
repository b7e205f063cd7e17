package reflecthelper;

import java.lang.reflect.Field;

/**
 * Naming rules for the reflection definition fields.
 */
public class ClassInit {

    /**
     * The method a definition field stands for has the field's own name.
     */
    public static String getMethodName(Field f) {
        return f.getName();
    }
}
