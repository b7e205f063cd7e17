package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Binds a mirror class (Ref_Xxx) to the framework class it describes: each static field of the
 * mirror whose type is one of the *Def types gets a Def for the member of the same name (a
 * constructor for fields named ctor...). A member the system lacks leaves its field null, which
 * callers test to tell the system versions apart.
 */
public final class RefClass {

    private RefClass() {
    }

    public static Class<?> load(Class<?> mirror, String className) {
        Class<?> target;
        try {
            target = Class.forName(className, false, RefClass.class.getClassLoader());
        } catch (Throwable e) {
            target = null;
        }
        for (Field field : mirror.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object def = create(field.getType(), target, field);
            if (def != null) {
                try {
                    field.setAccessible(true);
                    field.set(null, def);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return target;
    }

    private static Object create(Class<?> type, Class<?> target, Field field) {
        if (target == null) {
            return null;
        }
        try {
            return newDef(type, target, field);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object newDef(Class<?> type, Class<?> target, Field field) throws Exception {
        if (type == FieldDef.class) return new FieldDef<>(target, field);
        if (type == BooleanFieldDef.class) return new BooleanFieldDef(target, field);
        if (type == IntFieldDef.class) return new IntFieldDef(target, field);
        if (type == StaticFieldDef.class) return new StaticFieldDef<>(target, field);
        if (type == StaticIntFieldDef.class) return new StaticIntFieldDef(target, field);
        if (type == MethodDef.class) return new MethodDef<>(target, field);
        if (type == StaticMethodDef.class) return new StaticMethodDef<>(target, field);
        if (type == CtorDef.class) return new CtorDef<>(target, field);
        return null;
    }

    static Field findField(Class<?> target, String name) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Parameter types from @Params, or from @ParamNames (class names, for hidden types), or null
     * when the mirror field has neither: the first member of that name is then taken.
     */
    static Class<?>[] paramTypes(Field field) {
        Params params = field.getAnnotation(Params.class);
        if (params != null) {
            return params.value();
        }
        ParamNames names = field.getAnnotation(ParamNames.class);
        if (names == null) {
            return null;
        }
        Class<?>[] types = new Class<?>[names.value().length];
        for (int i = 0; i < types.length; i++) {
            types[i] = classFor(names.value()[i]);
            if (types[i] == null) {
                return new Class<?>[]{Void.class};
            }
        }
        return types;
    }

    private static Class<?> classFor(String name) {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "float": return float.class;
            case "double": return double.class;
            case "byte": return byte.class;
            case "short": return short.class;
            case "char": return char.class;
            default:
                try {
                    return Class.forName(name, false, RefClass.class.getClassLoader());
                } catch (Throwable e) {
                    return null;
                }
        }
    }
}
