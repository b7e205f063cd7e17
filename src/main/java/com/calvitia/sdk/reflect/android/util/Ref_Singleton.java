package com.calvitia.sdk.reflect.android.util;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.util.Singleton.
 */
public class Ref_Singleton {
    public static Class<?> TYPE = RefClass.load(Ref_Singleton.class, "android.util.Singleton");
    public static FieldDef<Object> mInstance;
}
