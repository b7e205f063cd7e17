package com.calvitia.sdk.utils;

import java.util.Collection;

/**
 * Lookups in the argument arrays of hooked calls.
 */
public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) >= 0;
    }

    private static <T> int indexOf(T[] array, T value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (value == null ? array[i] == null : value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first element whose class is exactly type, or -1.
     */
    public static int indexOfFirst(Object[] args, Class<?> type) {
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null && args[i].getClass() == type) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first element that is an instance of type (subclasses and implementations
     * too), or -1.
     */
    public static int indexOfFirstPlus(Object[] args, Class<?> type) {
        return indexOf(args, type, 0);
    }

    /**
     * Index of the first instance of type at or after start, or -1.
     */
    public static int indexOf(Object[] args, Class<?> type, int start) {
        if (args != null && type != null) {
            for (int i = Math.max(0, start); i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the sequence-th (counted from 0) instance of type, or -1.
     */
    public static int indexOfObject(Object[] args, Class<?> type, int sequence) {
        if (args != null && type != null) {
            int seen = 0;
            for (int i = 0; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    if (seen == sequence) {
                        return i;
                    }
                    seen++;
                }
            }
        }
        return -1;
    }

    /**
     * The first instance of type, or null.
     */
    public static <T> T getFirst(Object[] args, Class<T> type) {
        int index = indexOf(args, type, 0);
        return index < 0 ? null : (T) args[index];
    }
}
