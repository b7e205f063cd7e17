package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.ActivityInfo.
 */
public class Ref_ActivityInfo {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityInfo.class, "android.content.pm.ActivityInfo");
    public static MethodDef<Boolean> supportsPictureInPicture;
}
