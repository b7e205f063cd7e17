package com.calvitia.sdk.reflect.com.android.internal.content;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of com.android.internal.content.NativeLibraryHelper.
 */
public class Ref_NativeLibraryHelper {
    public static Class<?> TYPE = RefClass.load(Ref_NativeLibraryHelper.class, "com.android.internal.content.NativeLibraryHelper");
    @ParamNames({"com.android.internal.content.NativeLibraryHelper$Handle", "java.io.File", "java.lang.String"})
    public static StaticMethodDef<Integer> copyNativeBinaries;
    @ParamNames({"com.android.internal.content.NativeLibraryHelper$Handle", "java.io.File", "java.lang.String[]", "boolean"})
    public static StaticMethodDef<Integer> copyNativeBinariesForSupportedAbi;

    public static class Handle {
        public static Class<?> TYPE = RefClass.load(Handle.class, "com.android.internal.content.NativeLibraryHelper$Handle");
        @ParamNames({"java.io.File"})
        public static StaticMethodDef<Object> create;
        public static FieldDef<Boolean> extractNativeLibs;
    }
}
