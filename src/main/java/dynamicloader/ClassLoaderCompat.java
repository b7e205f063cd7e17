package dynamicloader;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Makes the class loader of a loaded version: its apk, its dex cache folder and its native
 * library folder.
 */
public final class ClassLoaderCompat {

    private ClassLoaderCompat() {
    }

    public static ClassLoader createClassLoader(ClassLoader parent, String apkPath, String dexCacheDir, String soDir) {
        new File(dexCacheDir).mkdirs();
        DynamicLog.logDebug("createClassLoader apk=" + apkPath + ", so=" + soDir);
        return new DexClassLoader(apkPath, dexCacheDir, soDir, parent);
    }
}
