package cn.brivovia.library.network.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads type arguments that subclasses give to their generic supertypes.
 */
public class GenericHelper {

    /**
     * The class of the first type argument of clazz's generic superclass, looked up the class
     * chain; null when none is given.
     */
    public static Class<?> getActualClass(Class<?> clazz) {
        Class<?> c = clazz;
        while (c != null && c != Object.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Class<?> raw = toClass(((ParameterizedType) superType).getActualTypeArguments()[0]);
                if (raw != null) {
                    return raw;
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * The type that clazz gives to the first type parameter of target (a superclass or an
     * interface anywhere above it); null when it stays a variable.
     */
    public static Type getActualType(Class<?> clazz, Class<?> target) {
        Type found = find(clazz, target);
        return found instanceof TypeVariable ? null : found;
    }

    /**
     * The argument type gives to target's first parameter; a variable of a class on the way is
     * replaced by the argument that the level below gives it (DataCallback2<T> implements
     * DataCallback<T>).
     */
    private static Type find(Type type, Class<?> target) {
        Class<?> raw = toClass(type);
        if (raw == null) {
            return null;
        }
        if (raw == target) {
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        }
        Type found = null;
        for (Type itf : raw.getGenericInterfaces()) {
            found = find(itf, target);
            if (found != null) {
                break;
            }
        }
        if (found == null && raw.getGenericSuperclass() != null) {
            found = find(raw.getGenericSuperclass(), target);
        }
        if (found instanceof TypeVariable && type instanceof ParameterizedType) {
            TypeVariable<?>[] params = raw.getTypeParameters();
            for (int i = 0; i < params.length; i++) {
                if (params[i].equals(found)) {
                    return ((ParameterizedType) type).getActualTypeArguments()[i];
                }
            }
        }
        return found;
    }

    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }
}
