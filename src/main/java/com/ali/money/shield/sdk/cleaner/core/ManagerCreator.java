/*
 * Keeps one process-wide registry that creates service modules by class and caches them according
 * to each module's singleton type. getManager goes through a lazily created singleton whose
 * context comes from the very first call; contexts passed on later calls are ignored.
 */
package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

import app.route2.ServiceModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public final class ManagerCreator {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ManagerCreator instance = null;
    /**
     * Strong cache for modules of singleton type 1; entries are never removed.
     */
    private HashMap<Class<? extends ServiceModule>, ServiceModule> managers = new HashMap<>();
    /**
     * Cache for singleton type 0; once a module has been collected its entry yields null, and a
     * newly created module replaces it.
     */
    private HashMap<Class<? extends ServiceModule>, WeakReference<? extends ServiceModule>> weakManagers = new HashMap<>();
    private Context context = null;

    private ManagerCreator(Context context) {
        this.context = context;
    }

    public static ManagerCreator getInstance(Context context) {
        if (instance == null) {
            synchronized (ManagerCreator.class) {
                if (instance == null) {
                    instance = new ManagerCreator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Lookup and creation run under the registry's lock, so concurrent callers share one cached
     * module. A new module is built with its no-argument constructor and then onCreate(context);
     * other singleton types are not cached, so every call creates another. Any creation failure
     * prints the stack trace and returns null.
     */
    private <T extends ServiceModule> T getManagerInstance(Class<T> cls) {
        Objects.requireNonNull(cls, "the param of getManager can't be null.");
        Objects.requireNonNull(this.context, "the context can't be null");
        synchronized (this) {
            ServiceModule serviceModule = cls.cast(this.managers.get(cls));
            if (serviceModule == null) {
                WeakReference<? extends ServiceModule> weakReference = this.weakManagers.get(cls);
                if (weakReference != null) {
                    serviceModule = cls.cast(weakReference.get());
                }
            }
            if (serviceModule == null) {
                try {
                    serviceModule = cls.newInstance();
                    serviceModule.onCreate(this.context);
                    if (serviceModule.getSingletonType() == 1) {
                        this.managers.put(cls, serviceModule);
                    } else if (serviceModule.getSingletonType() == 0) {
                        this.weakManagers.put(cls, new WeakReference<>(serviceModule));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    serviceModule = null;
                }
            }
            return (T)serviceModule;
        }
    }

    public static <T extends ServiceModule> T getManager(Context context, Class<T> managerClass) {
        return getInstance(context).getManagerInstance(managerClass);
    }
}
