/*
 * Builds and unpacks ParceledListSlice objects by reflection, so creation works whether or not the
 * platform class has a public List constructor. The class object is loaded once in the static
 * initializer and cached in a shared field. Any creation failure is logged and becomes a null
 * result, so callers must handle null.
 */
package com.calvitia.sdk.utils;

import android.content.pm.ParceledListSlice;
import android.os.Parcelable;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class ParceledListSliceUtils {
    private static Class<?> parceledListSliceClass;

    /**
     * If the static load left the cache null, each call retries the lookup.
     */
    private static Class<?> getParceledListSliceClass() {
        if (parceledListSliceClass == null) {
            parceledListSliceClass = loadParceledListSliceClass();
        }
        return parceledListSliceClass;
    }

    private static Class<?> loadParceledListSliceClass() {
        try {
            // Any Throwable, linkage errors included, is swallowed, so a missing class just leaves
            // the cache null.
            return Class.forName("android.content.pm.ParceledListSlice");
        } catch (Throwable ignored) {
            return null;
        }
    }

    static {
        parceledListSliceClass = loadParceledListSliceClass();
    }

    public static <T extends Parcelable> ParceledListSlice<T> create(List<T> list) {
        try {
            Class<?> clazz = getParceledListSliceClass();
            if (clazz == null) {
                return null;
            }

            Constructor<?> constructor = null;

            try {
                // getConstructor finds only public constructors; a failed lookup leaves
                // constructor null and selects the append path below.
                constructor = clazz.getConstructor(List.class);
            } catch (Throwable ignored) {
            }

            if (constructor != null) {
                constructor.setAccessible(true);
                return (ParceledListSlice<T>) RefHelper.newInstance(clazz, list);
            } else {
                // Older platforms have no List constructor: build the slice item by item
                Object result = RefHelper.newInstance(clazz);
                // An empty list makes no append calls and gives an empty slice.
                for (T item : list) {
                    RefHelper.callMethod(result, "append", item);
                }
                RefHelper.callMethod(result, "setLastSlice", true);
                return (ParceledListSlice<T>) result;
            }
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
            return null;
        }
    }

    public static <T extends Parcelable> ParceledListSlice<T> emptyList() {
        return create(Collections.emptyList());
    }

    public static <T extends Parcelable> List<T> getList(ParceledListSlice<T> sliceData) {
        // A null slice gives null, not an empty list.
        return sliceData == null ? null : sliceData.getList();
    }

    public static boolean isReturnParceledListSlice(Method method) {
        // If the class never loaded, the getter returns null, and since getReturnType never
        // returns null, no method matches.
        return method != null && method.getReturnType() == getParceledListSliceClass();
    }
}
