package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.content.ContentProviderNative.
 */
public class Ref_ContentProviderNative {
    public static Class<?> TYPE = RefClass.load(Ref_ContentProviderNative.class, "android.content.ContentProviderNative");
    @ParamNames({"android.os.IBinder"})
    public static StaticMethodDef<android.os.IInterface> asInterface;
}
