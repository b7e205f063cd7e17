package com.r2.diablo.middleware.core.lansarex;

import java.io.File;

import dalvik.system.BaseDexClassLoader;

/**
 * 一个模块的 classLoader，加载该模块 apk 中的 dex 与 so；apk 文件被删除后不再有效
 */
public final class SplitDexClassLoader extends BaseDexClassLoader {

    private final String moduleName;
    private final String dexPath;

    public SplitDexClassLoader(String moduleName, String dexPath, String librarySearchPath, ClassLoader parent) {
        super(dexPath, null, librarySearchPath, parent);
        this.moduleName = moduleName;
        this.dexPath = dexPath;
    }

    public String moduleName() {
        return moduleName;
    }

    public boolean isValid() {
        for (String path : dexPath.split(File.pathSeparator)) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
