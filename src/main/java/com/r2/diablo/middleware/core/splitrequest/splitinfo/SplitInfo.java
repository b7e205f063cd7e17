package com.r2.diablo.middleware.core.splitrequest.splitinfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 一个动态模块（split）的信息：名称、版本、组件、依赖及其 apk 文件。
 * 本包中的 split 随 APK 一起安装，信息由 SplitInfoManager 从 APK 本身读出
 */
public final class SplitInfo {

    private final String splitName;
    private final String splitVersion;
    /** 主 apk 在前，其后为该 split 的 config apk（abi、密度、语言） */
    private final List<String> apkPaths;
    private final String nativeLibraryDir;
    private final List<String> activities;
    private final List<String> services;
    private final List<String> receivers;
    private final List<String> components;
    private final List<String> dependencies;
    private final SplitDetail detail;

    SplitInfo(String splitName, String splitVersion, List<String> apkPaths, String nativeLibraryDir,
              List<String> activities, List<String> services, List<String> receivers,
              List<String> components, List<String> dependencies, String entry) {
        this.splitName = splitName;
        this.splitVersion = splitVersion;
        this.apkPaths = apkPaths;
        this.nativeLibraryDir = nativeLibraryDir;
        this.activities = activities;
        this.services = services;
        this.receivers = receivers;
        this.components = components;
        this.dependencies = dependencies;
        this.detail = new SplitDetail(entry, dependencies, apkPaths, apkPaths);
    }

    public String getSplitName() {
        return splitName;
    }

    /**
     * 模块名即 split 名
     */
    public String getModuleName() {
        return splitName;
    }

    public String getSplitVersion() {
        return splitVersion;
    }

    /**
     * 除主 apk 外是否还有 config apk
     */
    public boolean hasConfigApks() {
        return apkPaths.size() > 1;
    }

    public List<String> getApkPaths() {
        return apkPaths;
    }

    public String getNativeLibraryDir() {
        return nativeLibraryDir;
    }

    public List<String> getActivities() {
        return activities;
    }

    public List<String> getServices() {
        return services;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public List<String> getComponents() {
        return components;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    public SplitDetail getDetail() {
        return detail;
    }

    /**
     * 该 split 所有 apk 的大小之和；apk 已在本机，即为需下载的量
     */
    public long getDownloadSize(Context context) {
        long size = 0;
        for (String path : apkPaths) {
            size += new File(path).length();
        }
        return size;
    }

    /**
     * 读出 split apk 中本机主 abi 的 so 列表，没有 so 时返回 null
     */
    public LibData getLibData(Context context) throws IOException {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        String prefix = "lib/" + abi + "/";
        List<LibData.Lib> libs = new ArrayList<>();
        for (String path : apkPaths) {
            ZipFile zip = new ZipFile(path);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                        libs.add(new LibData.Lib(name.substring(prefix.length()), entry.getSize()));
                    }
                }
            } finally {
                zip.close();
            }
        }
        return libs.isEmpty() ? null : new LibData(abi, libs);
    }

    public static boolean areEqual(SplitInfo a, SplitInfo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(a.splitName, b.splitName)
                && TextUtils.equals(a.splitVersion, b.splitVersion)
                && a.apkPaths.equals(b.apkPaths);
    }

    @Override
    public String toString() {
        return "SplitInfo{" + splitName + "@" + splitVersion + ", apks=" + apkPaths + "}";
    }

    /**
     * 加载 split 所需的入口、依赖与文件
     */
    public static final class SplitDetail {
        private final String entry;
        private final List<String> dependencies;
        private final List<String> splitFiles;
        private final List<String> splitResources;

        SplitDetail(String entry, List<String> dependencies, List<String> splitFiles, List<String> splitResources) {
            this.entry = entry;
            this.dependencies = dependencies;
            this.splitFiles = splitFiles;
            this.splitResources = splitResources;
        }

        public String getEntry() {
            return entry;
        }

        public List<String> getDependencies() {
            return dependencies;
        }

        public List<String> getSplitFiles() {
            return splitFiles;
        }

        public List<String> getSplitResources() {
            return splitResources;
        }
    }

    /**
     * split 的 so：abi 与文件列表
     */
    public static final class LibData {
        private final String abi;
        private final List<Lib> libs;

        LibData(String abi, List<Lib> libs) {
            this.abi = abi;
            this.libs = Collections.unmodifiableList(libs);
        }

        public String getAbi() {
            return abi;
        }

        public List<Lib> getLibs() {
            return libs;
        }

        public static final class Lib {
            private final String name;
            private final long size;

            Lib(String name, long size) {
                this.name = name;
                this.size = size;
            }

            /** 文件名，如 libfoo.so */
            public String getName() {
                return name;
            }

            public long getSize() {
                return size;
            }
        }
    }
}
