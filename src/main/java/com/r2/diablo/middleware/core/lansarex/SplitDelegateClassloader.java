package com.r2.diablo.middleware.core.lansarex;

import app.lansarex.SplitDexClassLoaderRegistry;

/**
 * 先由被代理的 classLoader 加载，找不到的类再到各有效的模块 classLoader 中查找
 */
public final class SplitDelegateClassloader extends ClassLoader {

    public SplitDelegateClassloader(ClassLoader delegateClassLoader) {
        super(delegateClassLoader);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (SplitDexClassLoader loader : SplitDexClassLoaderRegistry.getInstance().getAllValidLoaders()) {
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException ignore) {
            }
        }
        throw new ClassNotFoundException(name);
    }
}
