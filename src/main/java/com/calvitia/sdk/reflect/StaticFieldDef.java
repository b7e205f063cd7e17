package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

/**
 * Static field of a framework class; a failed read answers null.
 */
public class StaticFieldDef<T> {
    private final Field field;

    public StaticFieldDef(Class<?> target, Field mirror) throws NoSuchFieldException {
        this.field = RefClass.findField(target, mirror.getName());
        if (field == null) {
            throw new NoSuchFieldException(mirror.getName());
        }
    }

    public T get() {
        try {
            return (T) field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public void set(T value) {
        try {
            if (field != null) {
                field.set(null, value);
            }
        } catch (Throwable ignored) {
        }
    }
}
