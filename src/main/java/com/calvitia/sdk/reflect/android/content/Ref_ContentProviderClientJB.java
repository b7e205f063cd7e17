package com.calvitia.sdk.reflect.android.content;

import android.content.ContentProviderClient;
import android.os.IInterface;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.ContentProviderClient.
 */
public class Ref_ContentProviderClientJB {
    public static Class<?> TYPE = RefClass.load(Ref_ContentProviderClientJB.class, "android.content.ContentProviderClient");
    @ParamNames({"android.content.ContentResolver", "android.content.IContentProvider", "boolean"})
    public static CtorDef<ContentProviderClient> ctor;
    public static FieldDef<IInterface> mContentProvider;
}
