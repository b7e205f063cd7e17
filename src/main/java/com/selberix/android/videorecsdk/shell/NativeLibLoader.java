package com.selberix.android.videorecsdk.shell;

import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Puts a native library dir first in a class loader's library search path, so that
 * System.loadLibrary from the plug-in's classes finds its libraries there.
 */
public final class NativeLibLoader {

    private NativeLibLoader() {
    }

    public static void installLibraryDir(File soDir, ClassLoader classLoader) throws Exception {
        if (soDir == null || !soDir.exists()) {
            return;
        }
        Object pathList = ReflectionUtil.findField(classLoader, "pathList").get(classLoader);
        Field dirsField = ReflectionUtil.findField(pathList, "nativeLibraryDirectories");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // A File[] before Android 6.
            File[] dirs = (File[]) dirsField.get(pathList);
            List<File> newDirs = new ArrayList<>();
            newDirs.add(soDir);
            for (File dir : dirs) {
                if (!soDir.equals(dir)) {
                    newDirs.add(dir);
                }
            }
            dirsField.set(pathList, newDirs.toArray(new File[0]));
            return;
        }
        @SuppressWarnings("unchecked")
        List<File> dirs = (List<File>) dirsField.get(pathList);
        dirs.remove(soDir);
        dirs.add(0, soDir);
        List<File> allDirs = new ArrayList<>(dirs);
        allDirs.addAll((Collection<File>) ReflectionUtil.findField(pathList, "systemNativeLibraryDirectories").get(pathList));
        Object[] elements;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Method make = ReflectionUtil.findMethod(pathList, "makePathElements", new Class[]{List.class});
            elements = (Object[]) make.invoke(pathList, allDirs);
        } else {
            Method make = ReflectionUtil.findMethod(pathList, "makePathElements", new Class[]{List.class, File.class, List.class});
            elements = (Object[]) make.invoke(pathList, allDirs, null, new ArrayList<java.io.IOException>());
        }
        ReflectionUtil.findField(pathList, "nativeLibraryPathElements").set(pathList, elements);
    }
}
