package com.calvitia.sdk.reflect.android.database;

import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.database.ContentObserver.
 */
public class Ref_ContentObserver {
    public static Class<?> TYPE = RefClass.load(Ref_ContentObserver.class, "android.database.ContentObserver");
    public static MethodDef<android.database.IContentObserver> getContentObserver;
    public static MethodDef<android.database.IContentObserver> releaseContentObserver;
}
