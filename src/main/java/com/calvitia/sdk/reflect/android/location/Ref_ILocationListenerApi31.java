package com.calvitia.sdk.reflect.android.location;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.location.ILocationListener.
 */
public class Ref_ILocationListenerApi31 {
    public static Class<?> TYPE = RefClass.load(Ref_ILocationListenerApi31.class, "android.location.ILocationListener");
    @ParamNames({"java.util.List", "android.os.IRemoteCallback"})
    public static MethodDef<Object> onLocationChanged;
}
