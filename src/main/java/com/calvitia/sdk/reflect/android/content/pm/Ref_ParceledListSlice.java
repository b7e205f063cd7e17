package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import java.util.List;

/**
 * Mirror of android.content.pm.ParceledListSlice.
 */
public class Ref_ParceledListSlice {
    public static Class<?> TYPE = RefClass.load(Ref_ParceledListSlice.class, "android.content.pm.ParceledListSlice");
    public static MethodDef<List<?>> getList;
    @ParamNames({"java.lang.Object"})
    public static MethodDef<Object> append;
    @ParamNames({"boolean"})
    public static MethodDef<Object> setLastSlice;
    @ParamNames({})
    public static CtorDef<Object> ctor;
    @ParamNames({"java.util.List"})
    public static CtorDef<Object> ctorQ;
}
