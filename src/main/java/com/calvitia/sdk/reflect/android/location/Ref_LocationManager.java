package com.calvitia.sdk.reflect.android.location;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.location.LocationManager.
 */
public class Ref_LocationManager {
    public static Class<?> TYPE = RefClass.load(Ref_LocationManager.class, "android.location.LocationManager");
    public static FieldDef<Object> mService;
}
