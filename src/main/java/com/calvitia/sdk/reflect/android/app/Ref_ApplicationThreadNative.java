package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.ApplicationThreadNative.
 */
public class Ref_ApplicationThreadNative {
    public static Class<?> TYPE = RefClass.load(Ref_ApplicationThreadNative.class, "android.app.ApplicationThreadNative");
    @ParamNames({"android.os.IBinder"})
    public static StaticMethodDef<Object> asInterface;
}
