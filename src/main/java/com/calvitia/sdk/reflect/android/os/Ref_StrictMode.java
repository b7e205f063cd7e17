package com.calvitia.sdk.reflect.android.os;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;
import com.calvitia.sdk.reflect.StaticIntFieldDef;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.os.StrictMode.
 */
public class Ref_StrictMode {
    public static Class<?> TYPE = RefClass.load(Ref_StrictMode.class, "android.os.StrictMode");
    public static StaticIntFieldDef DETECT_VM_FILE_URI_EXPOSURE;
    public static StaticIntFieldDef PENALTY_DEATH_ON_FILE_URI_EXPOSURE;
    public static StaticMethodDef<Object> disableDeathOnFileUriExposure;
    public static StaticFieldDef<Integer> sVmPolicyMask;
}
