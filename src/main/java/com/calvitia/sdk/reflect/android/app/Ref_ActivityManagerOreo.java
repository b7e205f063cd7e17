package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;

/**
 * Mirror of android.app.ActivityManager.
 */
public class Ref_ActivityManagerOreo {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityManagerOreo.class, "android.app.ActivityManager");
    public static StaticFieldDef<Object> IActivityManagerSingleton;
}
