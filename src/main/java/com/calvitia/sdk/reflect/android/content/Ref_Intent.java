package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.Intent.
 */
public class Ref_Intent {
    public static Class<?> TYPE = RefClass.load(Ref_Intent.class, "android.content.Intent");
    @ParamNames({"java.lang.String", "android.os.IBinder"})
    public static MethodDef<Object> putExtra;
}
