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
        return find(clazz, target);
    }

    private static Type find(Type type, Class<?> target) {
        Class<?> raw = toClass(type);
        if (raw == null) {
            return null;
        }
        if (raw == target) {
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof TypeVariable ? null : arg;
            }
            return null;
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = find(itf, target);
            if (found != null) {
                return found;
            }
        }
        Type superType = raw.getGenericSuperclass();
        return superType == null ? null : find(superType, target);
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
