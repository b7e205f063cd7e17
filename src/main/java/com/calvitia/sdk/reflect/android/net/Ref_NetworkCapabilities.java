package com.calvitia.sdk.reflect.android.net;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.net.NetworkCapabilities.
 */
public class Ref_NetworkCapabilities {
    public static Class<?> TYPE = RefClass.load(Ref_NetworkCapabilities.class, "android.net.NetworkCapabilities");
    public static FieldDef<Long> mNetworkCapabilities;
    public static FieldDef<Long> mTransportTypes;
    @ParamNames({"int"})
    public static MethodDef<Object> setSingleUid;
}
