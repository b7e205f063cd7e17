package com.calvitia.sdk.reflect.android.widget;

import android.widget.RemoteViews;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.widget.RemoteViews.
 */
public class Ref_RemoteViews {
    public static Class<?> TYPE = RefClass.load(Ref_RemoteViews.class, "android.widget.RemoteViews");
    @ParamNames({"android.content.pm.ApplicationInfo", "int"})
    public static CtorDef<RemoteViews> ctor;
    public static FieldDef<Object> mApplication;
    public static FieldDef<String> mPackage;
}
