/*
 * Static null-aware helpers for hashing, equality, null checks and string conversion that also run
 * below Android 4.4, where java.util.Objects is not used; the private constructor blocks
 * instantiation.
 */
package com.calvitia.sdk.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectsCompat {

    /**
     * Both branches give the same value, since Objects.hash is defined as Arrays.hashCode over the
     * same array, and a null array hashes to 0.
     */
    public static int hash(final Object... objects) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4
            return Objects.hash(objects);
        } else {
            return Arrays.hashCode(objects);
        }
    }

    public static boolean equals(final Object a, final Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4
            return Objects.equals(a, b);
        } else {
            // The reference check covers the case where both are null; otherwise a non-null a
            // decides through its own equals, and a null a with a non-null b gives false.
            return (a == b) || (a != null && a.equals(b));
        }
    }

    public static <T> T requireNonNull(final T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNonNull(final T obj, final String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static int hashCode(final Object o) {
        return o != null ? o.hashCode() : 0;
    }

    public static String toString(final Object o, final String nullDefault) {
        return o != null ? o.toString() : nullDefault;
    }

    private ObjectsCompat() {
        //empty
    }
}
