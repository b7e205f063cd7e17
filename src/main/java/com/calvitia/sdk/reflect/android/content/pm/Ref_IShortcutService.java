package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.IShortcutService.
 */
public class Ref_IShortcutService {
    public static Class<?> TYPE = RefClass.load(Ref_IShortcutService.class, "android.content.pm.IShortcutService");
    public static MethodDef<Object> addDynamicShortcuts;
    public static MethodDef<Object> getShortcuts;
    public static MethodDef<Object> requestPinShortcut;
    public static MethodDef<Object> setDynamicShortcuts;
    public static MethodDef<Object> updateShortcuts;
}
