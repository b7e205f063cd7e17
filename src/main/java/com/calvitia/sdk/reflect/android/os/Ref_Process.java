package com.calvitia.sdk.reflect.android.os;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.os.Process.
 */
public class Ref_Process {
    public static Class<?> TYPE = RefClass.load(Ref_Process.class, "android.os.Process");
    @ParamNames({"java.lang.String"})
    public static StaticMethodDef<Object> setArgV0;
}
