package reflecthelper;

/**
 * 基本类型名到类的映射
 */
public class PrimitiveTypeUtil {

    /**
     * The class of a primitive type name ("int", "boolean"...), or null for any other name.
     */
    public static Class<?> getPrimitiveClass(String name) {
        switch (name) {
            case "boolean":
                return boolean.class;
            case "byte":
                return byte.class;
            case "char":
                return char.class;
            case "short":
                return short.class;
            case "int":
                return int.class;
            case "long":
                return long.class;
            case "float":
                return float.class;
            case "double":
                return double.class;
            case "void":
                return void.class;
            default:
                return null;
        }
    }
}
