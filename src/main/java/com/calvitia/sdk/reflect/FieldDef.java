package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

/**
 * Instance field of a framework class; a failed read answers null and a failed write is ignored.
 */
public class FieldDef<T> {
    protected final Field field;

    public FieldDef(Class<?> target, Field mirror) throws NoSuchFieldException {
        this.field = RefClass.findField(target, mirror.getName());
        if (field == null) {
            throw new NoSuchFieldException(mirror.getName());
        }
    }

    public T get(Object obj) {
        try {
            return (T) field.get(obj);
        } catch (Throwable e) {
            return null;
        }
    }

    public void set(Object obj, T value) {
        try {
            if (field != null) {
                field.set(obj, value);
            }
        } catch (Throwable ignored) {
        }
    }

    public Field getField() {
        return field;
    }
}
