package com.r2.diablo.base.components;

import com.r2.diablo.base.inject.Provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Components that a dynamically loaded bundle registers at run time, by bundle name and type.
 */
public class DynamicLoadingSupport {

    private final Map<String, Provider<?>> providers = new HashMap<>();

    private static String key(String name, Class<?> type) {
        return name + "#" + type.getName();
    }

    public synchronized <T> void registerDynamicComponent(String name, Class<T> type, Provider<T> provider) {
        providers.put(key(name, type), provider);
    }

    /**
     * The instance that the bundle's provider gives now, or null when the bundle registered none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String name, Class<T> type) {
        Provider<?> provider = providers.get(key(name, type));
        return provider == null ? null : (T) provider.get();
    }
}
