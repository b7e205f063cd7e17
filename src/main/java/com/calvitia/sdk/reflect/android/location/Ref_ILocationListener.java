package com.calvitia.sdk.reflect.android.location;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.location.ILocationListener.
 */
public class Ref_ILocationListener {
    public static Class<?> TYPE = RefClass.load(Ref_ILocationListener.class, "android.location.ILocationListener");
    @ParamNames({"android.location.Location"})
    public static MethodDef<Object> onLocationChanged;
}
