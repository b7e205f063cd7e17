package com.selberix.android.videorecsdk.shell;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * Makes the class loader of a plug-in from its dex files and native library dir.
 */
public final class ClassLoaderFactory {

    private ClassLoaderFactory() {
    }

    public static BaseDexClassLoader createClassLoader(String name, List<File> dexFiles, File dexOptDir, File soDir,
                                                       ClassLoader parent) {
        List<String> paths = new ArrayList<>();
        for (File file : dexFiles) {
            paths.add(file.getAbsolutePath());
        }
        Log.d(JavaLoader.TAG, name + " class loader: " + paths + ", so: " + soDir);
        return new DexClassLoader(TextUtils.join(File.pathSeparator, paths), dexOptDir.getAbsolutePath(),
                soDir == null ? null : soDir.getAbsolutePath(), parent);
    }
}
