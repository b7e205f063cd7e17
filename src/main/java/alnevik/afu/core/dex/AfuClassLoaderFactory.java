package alnevik.afu.core.dex;

import android.content.pm.PackageInfo;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Builds the class loader of an upgrade apk; its optimized dex goes to the version's dex cache.
 */
public class AfuClassLoaderFactory {

    public static ClassLoader newInstance(ClassLoader parent, String apkPath, String dexCacheDir,
                                          String soDir, PackageInfo originPackageInfo) {
        new File(dexCacheDir).mkdirs();
        // The origin loader's parent (the boot loader) is the parent, so upgrade classes are not
        // shadowed by the installed ones.
        ClassLoader base = parent.getParent() != null ? parent.getParent() : parent;
        return new DexClassLoader(apkPath, dexCacheDir, soDir, base);
    }
}
