package com.calvitia.sdk.reflect.android.content.pm;

import android.graphics.drawable.Icon;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.ShortcutInfo.
 */
public class Ref_ShortcutInfo {
    public static Class<?> TYPE = RefClass.load(Ref_ShortcutInfo.class, "android.content.pm.ShortcutInfo");
    public static FieldDef<Object> mActivity;
    public static FieldDef<Icon> mIcon;
    public static FieldDef<String> mPackageName;
    @ParamNames({"android.content.Intent[]"})
    public static MethodDef<Object> setIntents;
}
