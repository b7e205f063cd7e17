package com.calvitia.sdk.reflect.android.app;

import android.graphics.drawable.Icon;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.Person.
 */
public class Ref_Person {
    public static Class<?> TYPE = RefClass.load(Ref_Person.class, "android.app.Person");
    public static FieldDef<Icon> mIcon;
}
