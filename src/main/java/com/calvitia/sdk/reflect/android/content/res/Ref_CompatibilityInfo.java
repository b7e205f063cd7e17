package com.calvitia.sdk.reflect.android.content.res;

import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.res.CompatibilityInfo.
 */
public class Ref_CompatibilityInfo {
    public static Class<?> TYPE = RefClass.load(Ref_CompatibilityInfo.class, "android.content.res.CompatibilityInfo");
    @ParamNames({"android.content.pm.ApplicationInfo", "int", "int", "boolean"})
    public static CtorDef<Object> ctor;
    @ParamNames({"android.content.pm.ApplicationInfo", "int", "int", "boolean", "int"})
    public static CtorDef<Object> ctorLG;
}
