package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.ApplicationInfo.
 */
public class Ref_ApplicationInfo {
    public static Class<?> TYPE = RefClass.load(Ref_ApplicationInfo.class, "android.content.pm.ApplicationInfo");
    public static FieldDef<String> primaryCpuAbi;
}
