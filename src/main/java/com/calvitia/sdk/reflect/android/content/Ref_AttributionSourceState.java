package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.RefHelper;

/**
 * Mirror of android.content.AttributionSourceState, whose uid and packageName are plain fields.
 * A null state or a missing field leaves it unchanged and reads -1 / null.
 */
public class Ref_AttributionSourceState {
    public static Class<?> TYPE = RefClass.load(Ref_AttributionSourceState.class, "android.content.AttributionSourceState");

    public static int getUid(Object state) {
        try {
            return RefHelper.getIntField(state, "uid");
        } catch (Throwable e) {
            return -1;
        }
    }

    public static void setUid(Object state, int uid) {
        try {
            RefHelper.setIntField(state, "uid", uid);
        } catch (Throwable ignored) {
        }
    }

    public static String getPackageName(Object state) {
        try {
            return (String) RefHelper.getObjectField(state, "packageName");
        } catch (Throwable e) {
            return null;
        }
    }

    public static void setPackageName(Object state, String packageName) {
        try {
            RefHelper.setObjectField(state, "packageName", packageName);
        } catch (Throwable ignored) {
        }
    }
}
