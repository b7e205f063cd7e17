package com.r2.diablo.base.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One type that a DiablobaseApp provides: how it is made, what it needs, and whether the default
 * app makes it at start-up or on first get.
 */
public final class Component<T> {

    private final Class<T> type;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean eagerInDefaultApp;

    private Component(Class<T> type, List<Dependency> dependencies, ComponentFactory<T> factory,
                      boolean eagerInDefaultApp) {
        this.type = type;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.eagerInDefaultApp = eagerInDefaultApp;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    /**
     * A component that stands for a ready instance.
     */
    public static <T> Component<T> of(final T value, Class<T> type) {
        return builder(type).factory(container -> value).build();
    }

    public Class<T> getType() {
        return type;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isEagerInDefaultApp() {
        return eagerInDefaultApp;
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;
        private boolean eagerInDefaultApp;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(Dependency dependency) {
            if (dependency.getInterface() == type) {
                throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
            }
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> eagerInDefaultApp() {
            eagerInDefaultApp = true;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<>(type, dependencies, factory, eagerInDefaultApp);
        }
    }
}
