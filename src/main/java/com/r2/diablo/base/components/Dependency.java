package com.r2.diablo.base.components;

/**
 * A component's need of another type. A required one that no registrar provides fails the
 * component when it is made.
 */
public final class Dependency {

    private final Class<?> anInterface;
    private final boolean required;

    private Dependency(Class<?> anInterface, boolean required) {
        this.anInterface = anInterface;
        this.required = required;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, true);
    }

    public static Dependency optional(Class<?> anInterface) {
        return new Dependency(anInterface, false);
    }

    public Class<?> getInterface() {
        return anInterface;
    }

    public boolean isRequired() {
        return required;
    }
}
