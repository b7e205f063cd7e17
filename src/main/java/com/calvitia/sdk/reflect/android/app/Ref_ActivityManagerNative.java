package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.ActivityManagerNative.
 */
public class Ref_ActivityManagerNative {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityManagerNative.class, "android.app.ActivityManagerNative");
    public static StaticMethodDef<Object> getDefault;
}
