package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.ActivityClient.
 */
public class Ref_ActivityClient {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityClient.class, "android.app.ActivityClient");
    public static StaticMethodDef<android.os.IInterface> getActivityClientController;
}
