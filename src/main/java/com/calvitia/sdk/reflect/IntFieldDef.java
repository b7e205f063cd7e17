package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

/**
 * int instance field; a failed read answers 0.
 */
public class IntFieldDef {
    private final Field field;

    public IntFieldDef(Class<?> target, Field mirror) throws NoSuchFieldException {
        this.field = RefClass.findField(target, mirror.getName());
        if (field == null) {
            throw new NoSuchFieldException(mirror.getName());
        }
    }

    public int get(Object obj) {
        try {
            return field.getInt(obj);
        } catch (Throwable e) {
            return 0;
        }
    }

    public void set(Object obj, int value) {
        try {
            if (field != null) {
                field.setInt(obj, value);
            }
        } catch (Throwable ignored) {
        }
    }
}
