package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.IShortcutService.
 */
public class Ref_IShortcutServiceApi33 {
    public static Class<?> TYPE = RefClass.load(Ref_IShortcutServiceApi33.class, "android.content.pm.IShortcutService");
    public static MethodDef<Object> requestPinShortcut;
}
