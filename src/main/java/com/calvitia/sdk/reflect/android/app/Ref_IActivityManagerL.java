package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.IActivityManager.
 */
public class Ref_IActivityManagerL {
    public static Class<?> TYPE = RefClass.load(Ref_IActivityManagerL.class, "android.app.IActivityManager");
    @ParamNames({"android.os.IBinder", "int", "android.content.Intent", "boolean"})
    public static MethodDef<Boolean> finishActivity;
}
