package com.calvitia.sdk.reflect.android.content.pm.pkg;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;

/**
 * Mirror of android.content.pm.pkg.FrameworkPackageUserState.
 */
public class Ref_FrameworkPackageUserState {
    public static Class<?> TYPE = RefClass.load(Ref_FrameworkPackageUserState.class, "android.content.pm.pkg.FrameworkPackageUserState");
    public static StaticFieldDef<Object> DEFAULT;
}
