package com.calvitia.sdk.reflect.android.graphics.drawable;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.graphics.drawable.Icon.
 */
public class Ref_Icon {
    public static Class<?> TYPE = RefClass.load(Ref_Icon.class, "android.graphics.drawable.Icon");
    public static FieldDef<Integer> mType;
    public static FieldDef<String> mString1;
    public static FieldDef<Integer> mInt1;
    public static FieldDef<Object> mObj1;
}
