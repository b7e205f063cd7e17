/*
 * Builds a ParceledListSlice from a List by reflection and tests whether a method returns that
 * type. The remaining methods are aliases of these two.
 */
package com.calvitia.sdk.compat;

import android.content.pm.ParceledListSlice;
import android.os.Parcelable;

import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSliceJBMR2;

import java.lang.reflect.Method;
import java.util.List;

@Deprecated
public class ParceledListSliceCompat {
    public static <T extends Parcelable> ParceledListSlice<T> toParceledListSlice(List<T> list) {
        // When the list-taking constructor resolves, the list is handed over whole; otherwise an
        // empty slice is created and filled by append.
        if (Ref_ParceledListSliceJBMR2.ctor != null) {
            return ((ParceledListSlice<T>) Ref_ParceledListSliceJBMR2.ctor.newInstance(list));
        }
        Object listSlice = Ref_ParceledListSlice.ctor.newInstance();
        // On this path the list must not be null, since it is iterated.
        for (T t : list) {
            Ref_ParceledListSlice.append.invoke(listSlice, t);
        }
        // The filled slice is flagged as the last one before it is returned.
        Ref_ParceledListSlice.setLastSlice.invoke(listSlice, Boolean.TRUE);
        return (ParceledListSlice) listSlice;
    }

    public static boolean returnsParceledListSlice(Method method) {
        // Matches the reflected ParceledListSlice class by identity; a null method gives false.
        return method != null && method.getReturnType() == Ref_ParceledListSlice.TYPE;
    }

    public static boolean isParceledListSliceReturn(Method method) {
        return returnsParceledListSlice(method);
    }

    public static boolean isParceledListSlice(Method method) {
        return returnsParceledListSlice(method);
    }

    /**
     * The list as a ParceledListSlice, for methods whose real result is one.
     */
    public static ParceledListSlice toSlice(List list) {
        return toParceledListSlice(list);
    }

    public static ParceledListSlice create(List list) {
        return toParceledListSlice(list);
    }
}
