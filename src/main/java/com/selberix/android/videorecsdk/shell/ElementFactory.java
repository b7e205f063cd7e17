package com.selberix.android.videorecsdk.shell;

import java.io.File;
import java.lang.reflect.Constructor;

import dalvik.system.DexFile;

/**
 * Makes an entry (DexPathList$Element) of a class loader's path list; the constructor differs
 * between Android releases, so each known form is tried.
 */
public final class ElementFactory {

    private ElementFactory() {
    }

    public static Object makeElement(String pathListClassName, File file, boolean isDirectory, File zip, DexFile dex)
            throws NoSuchMethodException {
        Class<?> elementClass;
        try {
            elementClass = Class.forName(pathListClassName + "$Element");
        } catch (ClassNotFoundException e) {
            throw new NoSuchMethodException(pathListClassName + "$Element: " + e);
        }
        Object[][] argLists = {
                {file, isDirectory, zip, dex},          // Android 4.0 - 7.1
                {dex, isDirectory ? file : zip},         // Android 8.0+
                {file},                                  // Android 8.0+, a directory
        };
        for (Constructor<?> constructor : elementClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            for (Object[] args : argLists) {
                if (matches(types, args)) {
                    try {
                        constructor.setAccessible(true);
                        return constructor.newInstance(args);
                    } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
                        // try the next form
                    }
                }
            }
        }
        throw new NoSuchMethodException("No usable constructor of " + elementClass);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) {
                if (!(args[i] instanceof Boolean)) {
                    return false;
                }
            } else if (args[i] != null ? !types[i].isInstance(args[i]) : types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }
}
