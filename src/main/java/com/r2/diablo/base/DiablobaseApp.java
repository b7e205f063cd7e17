package com.r2.diablo.base;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.components.DynamicLoadingSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entry of the Diablobase SDKs: the application, its options, and the components that the
 * registrars of the options provide. Each component is made once per app, on first get, except
 * those marked eager, which the default app makes in initializeApp.
 */
public class DiablobaseApp implements ComponentContainer {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, DiablobaseApp> INSTANCES = new HashMap<>();

    private final Application application;
    private final String name;
    private final DiablobaseOptions options;
    private final Map<Class<?>, Component<?>> components = new HashMap<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    private DiablobaseApp(Application application, String name, DiablobaseOptions options) {
        this.application = application;
        this.name = name;
        this.options = options;
        instances.put(Context.class, application);
        instances.put(Application.class, application);
        instances.put(DiablobaseApp.class, this);
        instances.put(DiablobaseOptions.class, options);
        instances.put(DynamicLoadingSupport.class, new DynamicLoadingSupport());
        if (options.getComponentList() != null) {
            for (Class<?> registrarClass : options.getComponentList()) {
                try {
                    ComponentRegistrar registrar = (ComponentRegistrar) registrarClass.getDeclaredConstructor().newInstance();
                    for (Component<?> component : registrar.getComponents()) {
                        components.put(component.getType(), component);
                    }
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalArgumentException("Could not instantiate " + registrarClass, e);
                }
            }
        }
    }

    @NonNull
    public static DiablobaseApp initializeApp(@NonNull Application application, @NonNull DiablobaseOptions options) {
        return initializeApp(application, options, DEFAULT_APP_NAME);
    }

    @NonNull
    public static DiablobaseApp initializeApp(@NonNull Application application, @NonNull DiablobaseOptions options, @NonNull String name) {
        DiablobaseApp app;
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(name)) {
                throw new IllegalStateException("DiablobaseApp name " + name + " already exists!");
            }
            app = new DiablobaseApp(application, name, options);
            INSTANCES.put(name, app);
        }
        if (app.isDefaultApp()) {
            for (Component<?> component : new ArrayList<>(app.components.values())) {
                if (component.isEagerInDefaultApp()) {
                    app.get(component.getType());
                }
            }
        }
        return app;
    }

    @NonNull
    public static DiablobaseApp getInstance() {
        return getInstance(DEFAULT_APP_NAME);
    }

    @NonNull
    public static DiablobaseApp getInstance(@NonNull String name) {
        synchronized (INSTANCES) {
            DiablobaseApp app = INSTANCES.get(name);
            if (app == null) {
                throw new IllegalStateException("DiablobaseApp " + name + " doesn't exist. Make sure to call DiablobaseApp.initializeApp(Application, DiablobaseOptions) first.");
            }
            return app;
        }
    }

    /**
     * The apps initialized in this process.
     */
    public static List<DiablobaseApp> getApps(Context context) {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES.values());
        }
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public DiablobaseOptions getOptions() {
        return options;
    }

    @NonNull
    public Context getApplicationContext() {
        return application;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }

    public boolean isDefaultApp() {
        return DEFAULT_APP_NAME.equals(name);
    }

    /**
     * The instance of a component type, made on the first call; null when no registrar gives it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> anInterface) {
        synchronized (instances) {
            Object instance = instances.get(anInterface);
            if (instance != null) {
                return (T) instance;
            }
        }
        Component<T> component = (Component<T>) components.get(anInterface);
        if (component == null) {
            return null;
        }
        for (Dependency dependency : component.getDependencies()) {
            if (dependency.isRequired() && !instances.containsKey(dependency.getInterface())
                    && !components.containsKey(dependency.getInterface())) {
                throw new IllegalStateException("Unsatisfied dependency for component " + anInterface.getName() + ": " + dependency.getInterface().getName());
            }
        }
        T created = component.getFactory().create(this);
        synchronized (instances) {
            Object raced = instances.get(anInterface);
            if (raced != null) {
                return (T) raced;
            }
            if (created != null) {
                instances.put(anInterface, created);
            }
        }
        return created;
    }

    /**
     * A component that a dynamically loaded bundle registered under its name.
     */
    public <T> T getDynamicComponent(String name, Class<T> anInterface) {
        return get(DynamicLoadingSupport.class).get(name, anInterface);
    }
}
