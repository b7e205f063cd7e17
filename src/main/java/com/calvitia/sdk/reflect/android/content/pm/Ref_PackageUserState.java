package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.PackageUserState.
 */
public class Ref_PackageUserState {
    public static Class<?> TYPE = RefClass.load(Ref_PackageUserState.class, "android.content.pm.PackageUserState");
    @ParamNames({})
    public static CtorDef<Object> ctor;
}
