package com.calvitia.sdk.reflect.android.net;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;

/**
 * Mirror of android.net.ConnectivityManager.
 */
public class Ref_ConnectivityManager {
    public static Class<?> TYPE = RefClass.load(Ref_ConnectivityManager.class, "android.net.ConnectivityManager");
    public static StaticFieldDef<Integer> CALLBACK_AVAILABLE;
}
