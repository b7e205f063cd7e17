package com.r2.diablo.middleware.core.extension;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 split 名给出的扩展配置：入口、依赖、dex 与资源文件。配置了的项优先于 SplitInfo 中的值，
 * 未配置时返回 null
 */
public final class SplitExtensionConfig {

    private static final Map<String, String> entries = new HashMap<>();
    private static final Map<String, String[]> dependencies = new HashMap<>();
    private static final Map<String, String[]> splitFiles = new HashMap<>();
    private static final Map<String, String[]> splitResources = new HashMap<>();

    private SplitExtensionConfig() {
    }

    public static synchronized void put(String splitName, String entry, String[] depends, String[] files, String[] resources) {
        entries.put(splitName, entry);
        dependencies.put(splitName, depends);
        splitFiles.put(splitName, files);
        splitResources.put(splitName, resources);
    }

    public static synchronized String getEntry(String splitName) {
        return entries.get(splitName);
    }

    public static synchronized String[] getDependencies(String splitName) {
        return dependencies.get(splitName);
    }

    public static synchronized String[] getSplitFiles(String splitName) {
        return splitFiles.get(splitName);
    }

    public static synchronized String[] getSplitResources(String splitName) {
        return splitResources.get(splitName);
    }
}
