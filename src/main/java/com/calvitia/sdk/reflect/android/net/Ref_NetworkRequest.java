package com.calvitia.sdk.reflect.android.net;

import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.net.NetworkRequest.
 */
public class Ref_NetworkRequest {
    public static Class<?> TYPE = RefClass.load(Ref_NetworkRequest.class, "android.net.NetworkRequest");
    @ParamNames({"android.net.NetworkRequest"})
    public static CtorDef<NetworkRequest> ctor;
    public static FieldDef<Integer> legacyType;
    public static FieldDef<NetworkCapabilities> networkCapabilities;
    public static FieldDef<Integer> requestId;
}
