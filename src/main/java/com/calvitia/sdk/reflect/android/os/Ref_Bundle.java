package com.calvitia.sdk.reflect.android.os;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.os.Bundle.
 */
public class Ref_Bundle {
    public static Class<?> TYPE = RefClass.load(Ref_Bundle.class, "android.os.Bundle");
    @ParamNames({"boolean"})
    public static MethodDef<Object> setDefusable;
}
