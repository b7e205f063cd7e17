package com.calvitia.sdk.reflect.android.os;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.os.UserHandle.
 */
public class Ref_UserHandle {
    public static Class<?> TYPE = RefClass.load(Ref_UserHandle.class, "android.os.UserHandle");
    public static StaticMethodDef<Integer> myUserId;
}
