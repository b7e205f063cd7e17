package com.calvitia.sdk.reflect.com.android.internal.content;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of com.android.internal.content.NativeLibraryHelper.
 */
public class Ref_NativeLibraryHelperR {
    public static Class<?> TYPE = RefClass.load(Ref_NativeLibraryHelperR.class, "com.android.internal.content.NativeLibraryHelper");
    @ParamNames({"com.android.internal.content.NativeLibraryHelper$Handle", "java.io.File", "java.lang.String[]", "boolean", "boolean"})
    public static StaticMethodDef<Integer> copyNativeBinariesForSupportedAbi;
}
