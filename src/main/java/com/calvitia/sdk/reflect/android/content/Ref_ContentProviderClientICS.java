package com.calvitia.sdk.reflect.android.content;

import android.content.ContentProviderClient;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.ContentProviderClient.
 */
public class Ref_ContentProviderClientICS {
    public static Class<?> TYPE = RefClass.load(Ref_ContentProviderClientICS.class, "android.content.ContentProviderClient");
    @ParamNames({"android.content.ContentResolver", "android.content.IContentProvider"})
    public static CtorDef<ContentProviderClient> ctor;
}
