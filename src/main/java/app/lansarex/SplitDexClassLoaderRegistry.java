/*
 * Keeps a process-wide set of SplitDexClassLoader instances and answers lookups by module name and
 * by validity. getInstance creates the singleton lazily. register adds to a set backed by
 * ConcurrentHashMap, so adds and lookups can run on different threads at once, and each scan sees
 * a weakly consistent view. Every lookup is a linear scan, and the valid-only queries test isValid
 * at call time, not at registration.
 */
package app.lansarex;

import androidx.annotation.Nullable;

import com.r2.diablo.middleware.core.lansarex.SplitDexClassLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 记录已注册的模块 classLoader.
 */
public final class SplitDexClassLoaderRegistry {
    private static final AtomicReference<SplitDexClassLoaderRegistry> instance
            = new AtomicReference<>();

    public static SplitDexClassLoaderRegistry getInstance() {
        SplitDexClassLoaderRegistry current = instance.get();
        if (null == current) {
            // When threads race, only one compareAndSet succeeds and the losing new instance is
            // dropped, so every caller gets the same registry.
            instance.compareAndSet(null, new SplitDexClassLoaderRegistry());
        }
        // Reads the stored reference again after the compare-and-set, rather than returning the local copy.
        return instance.get();
    }

    private final Set<SplitDexClassLoader> loaders =
            Collections.newSetFromMap(new ConcurrentHashMap<SplitDexClassLoader, Boolean>());

    /**
     * 注册 classLoader
     * @param loader 模块的 classLoader
     */
    public void register(SplitDexClassLoader loader) {
        // A loader equal to one already present is not added again; this class never removes
        // loaders.
        loaders.add(loader);
    }

    /**
     * 通过模块名查找 classLoader
     * @param moduleName 模块名称.
     * @return 如果找到，返回该 classLoader,否则 null
     */
    @Nullable
    public SplitDexClassLoader findByModuleName(String moduleName) {
        for (SplitDexClassLoader loader : loaders) {
            // If several loaders share a module name, which one is returned depends on set
            // iteration order, not on registration order.
            if (loader.moduleName().equals(moduleName)) {
                return loader;
            }
        }
        return null;
    }

    /**
     * 通过模块名查找有效的 classLoader
     * @param moduleName 模块名称.
     * @return 如果找到有效的 classLoader 则返回，否则 null
     */
    @Nullable
    public SplitDexClassLoader findValidByModuleName(String moduleName) {
        for (SplitDexClassLoader splitDexClassLoader : loaders) {
            if (splitDexClassLoader.moduleName().equals(moduleName) && splitDexClassLoader.isValid()) {
                return splitDexClassLoader;
            }
        }
        return null;
    }

    /**
     * 获取所有有效的 classLoader
     *
     * @return 返回所有有效的 classLoader 的集合
     */
    public Set<SplitDexClassLoader> getAllValidLoaders() {
        // Returns a new HashSet, so callers may change it without touching the registry.
        Set<SplitDexClassLoader> splitDexClassLoaderSet = new HashSet<>(loaders.size());
        for (SplitDexClassLoader loader : loaders) {
            if (loader.isValid()) {
                splitDexClassLoaderSet.add(loader);
            }
        }
        return splitDexClassLoaderSet;
    }

    @Nullable
    public Set<SplitDexClassLoader> getValidLoadersByModuleNames(@Nullable List<String> moduleNames) {
        // A null list gives null, while an empty list gives an empty set.
        if (moduleNames == null) {
            return null;
        }
        Set<SplitDexClassLoader> splitDexClassLoaderSet = new HashSet<>(moduleNames.size());
        for (SplitDexClassLoader loader : loaders) {
            if (!moduleNames.contains(loader.moduleName())) {
                continue;
            }
            if (loader.isValid()) {
                splitDexClassLoaderSet.add(loader);
            }
        }
        return splitDexClassLoaderSet;
    }
}
