package com.calvitia.sdk.reflect;

import java.lang.reflect.Field;

/**
 * static int field (a framework constant); a failed read answers 0.
 */
public class StaticIntFieldDef {
    private final Field field;

    public StaticIntFieldDef(Class<?> target, Field mirror) throws NoSuchFieldException {
        this.field = RefClass.findField(target, mirror.getName());
        if (field == null) {
            throw new NoSuchFieldException(mirror.getName());
        }
    }

    public int get() {
        try {
            return field.getInt(null);
        } catch (Throwable e) {
            return 0;
        }
    }

    public void set(int value) {
        try {
            if (field != null) {
                field.setInt(null, value);
            }
        } catch (Throwable ignored) {
        }
    }
}
