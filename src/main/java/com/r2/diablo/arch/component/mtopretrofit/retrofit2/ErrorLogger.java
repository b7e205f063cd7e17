package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Errors that name the service method at fault, and the type helpers that the parsing of service
 * methods uses.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static RuntimeException methodError(Method method, String message, Object... args) {
        return methodError(method, null, message, args);
    }

    public static RuntimeException methodError(Method method, Throwable cause, String message, Object... args) {
        message = String.format(message, args);
        return new IllegalArgumentException(message
                + "\n    for method " + method.getDeclaringClass().getSimpleName() + "." + method.getName(), cause);
    }

    public static RuntimeException parameterError(Method method, int p, String message, Object... args) {
        return methodError(method, message + " (parameter #" + (p + 1) + ")", args);
    }

    public static RuntimeException parameterError(Method method, Throwable cause, int p, String message, Object... args) {
        return methodError(method, cause, message + " (parameter #" + (p + 1) + ")", args);
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <"
                + type + "> is of type " + (type == null ? "null" : type.getClass().getName()));
    }

    /**
     * The generic form of toResolve as context, a subtype of it, declares it, e.g. Map&lt;String,
     * String&gt; for a HashMap&lt;String, String&gt;. Type variables of the subtype stay unresolved.
     */
    public static Type getSupertype(Type context, Class<?> contextRawType, Class<?> toResolve) {
        if (!toResolve.isAssignableFrom(contextRawType)) {
            throw new IllegalArgumentException();
        }
        if (toResolve == contextRawType) {
            return context;
        }
        if (toResolve.isInterface()) {
            Class<?>[] interfaces = contextRawType.getInterfaces();
            Type[] generic = contextRawType.getGenericInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == toResolve) {
                    return generic[i];
                } else if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getSupertype(generic[i], interfaces[i], toResolve);
                }
            }
        }
        if (!contextRawType.isInterface()) {
            while (contextRawType != Object.class) {
                Class<?> rawSupertype = contextRawType.getSuperclass();
                if (rawSupertype == null) {
                    break;
                }
                if (rawSupertype == toResolve) {
                    return contextRawType.getGenericSuperclass();
                } else if (toResolve.isAssignableFrom(rawSupertype)) {
                    return getSupertype(contextRawType.getGenericSuperclass(), rawSupertype, toResolve);
                }
                contextRawType = rawSupertype;
            }
        }
        return toResolve;
    }

    /**
     * The index-th type argument; a wildcard gives its upper bound.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    /**
     * Whether the type holds a type variable or a wildcard anywhere.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return type instanceof TypeVariable || type instanceof WildcardType;
    }

    /**
     * Rethrows the errors that no caller should swallow.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
