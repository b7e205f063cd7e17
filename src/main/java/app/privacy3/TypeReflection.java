/*
 * Reflection helpers that read generic type arguments from a class's superclass or first
 * implemented interface, and collect the runtime classes of call arguments.
 */
package app.privacy3;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReflection {
    /**
     * 通过反射, 获得Class定义中声明的父类的泛型参数的类型. 如无法找到, 返回null.
     * 如public UserDao extends HibernateDao<User>
     *
     * @param clazz The class to introspect
     * @return the first generic declaration, or null if cannot be
     *     determined
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getFirstTypeArgument(Class<?> clazz) {
        Type type = clazz.getGenericSuperclass();

        // A raw or non-generic superclass carries no type arguments.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }

        Type[] params = ((ParameterizedType) type).getActualTypeArguments();

        if (params.length == 0) {
            return null;
        }

        return ((Class<T>) params[0]);
    }

    public static Type getGenericType(Object object) {
        return findGenericArgument(object.getClass());
    }

    /**
     * Walks up the superclass chain until a class declares interfaces, then returns the first type
     * argument of its first interface; going past Object gives null.
     */
    private static Type findGenericArgument(Type type) {
        if (type instanceof Class<?>) {
            Class<?> class_ = (Class<?>) type;
            Type[] interfaceTypes = class_.getGenericInterfaces();
            if (interfaceTypes.length == 0) {
                return findGenericArgument(class_.getSuperclass());
            }
            Type[] types = ((ParameterizedType) interfaceTypes[0]).getActualTypeArguments();
            if (types.length == 0) {
                return null;
            }
            return types[0];
        }
        return null;
    }

    public static Class<?>[] getArgumentTypes(Object... args) {
        Class<?>[] results = null;
        if (args != null) {
            results = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                // A null argument has no class, so Void.class takes its position, keeping the
                // array aligned with args.
                results[i] = args[i] == null ? Void.class : args[i].getClass();
            }
        } else {
            // A null varargs array yields an empty array, never null.
            results = new Class<?>[0];
        }
        return results;
    }
}
