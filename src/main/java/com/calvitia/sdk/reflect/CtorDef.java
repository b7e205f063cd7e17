package com.calvitia.sdk.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Constructor of a framework class (with the mirror's @Params, else the first declared one);
 * newInstance answers null on any failure.
 */
public class CtorDef<T> {
    private final Constructor<?> ctor;

    public CtorDef(Class<?> target, Field mirror) throws NoSuchMethodException {
        Class<?>[] types = RefClass.paramTypes(mirror);
        Constructor<?>[] all = target.getDeclaredConstructors();
        Constructor<?> found = types != null ? target.getDeclaredConstructor(types) : all.length > 0 ? all[0] : null;
        if (found == null) {
            throw new NoSuchMethodException(mirror.getName());
        }
        found.setAccessible(true);
        this.ctor = found;
    }

    public T newInstance(Object... args) {
        try {
            return ctor == null ? null : (T) ctor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }
}
