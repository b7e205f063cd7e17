package com.calvitia.sdk.reflect.android.ddm;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.ddm.DdmHandleAppName.
 */
public class Ref_DdmHandleAppNameJBMR1 {
    public static Class<?> TYPE = RefClass.load(Ref_DdmHandleAppNameJBMR1.class, "android.ddm.DdmHandleAppName");
    @ParamNames({"java.lang.String", "int"})
    public static StaticMethodDef<Object> setAppName;
}
