package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

/**
 * boolean instance field; a failed read answers false.
 */
public class BooleanFieldDef {
    private final Field field;

    public BooleanFieldDef(Class<?> target, Field mirror) throws NoSuchFieldException {
        this.field = RefClass.findField(target, mirror.getName());
        if (field == null) {
            throw new NoSuchFieldException(mirror.getName());
        }
    }

    public boolean get(Object obj) {
        try {
            return field != null && field.getBoolean(obj);
        } catch (Throwable e) {
            return false;
        }
    }

    public void set(Object obj, boolean value) {
        try {
            if (field != null) {
                field.setBoolean(obj, value);
            }
        } catch (Throwable ignored) {
        }
    }
}
