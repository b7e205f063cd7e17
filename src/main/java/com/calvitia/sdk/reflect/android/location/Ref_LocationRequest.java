package com.calvitia.sdk.reflect.android.location;

import com.calvitia.sdk.reflect.BooleanFieldDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.location.LocationRequest.
 */
public class Ref_LocationRequest {
    public static Class<?> TYPE = RefClass.load(Ref_LocationRequest.class, "android.location.LocationRequest");
    public static MethodDef<Long> getInterval;
    public static MethodDef<String> getProvider;
    public static FieldDef<String> mProvider;
    public static BooleanFieldDef mHideFromAppOps;
    public static FieldDef<Object> mWorkSource;
}
