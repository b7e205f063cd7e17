package com.calvitia.sdk.reflect.android.content;

import android.content.pm.ProviderInfo;
import android.os.IInterface;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.ContentProviderHolder.
 */
public class Ref_ContentProviderHolderOreo {
    public static Class<?> TYPE = RefClass.load(Ref_ContentProviderHolderOreo.class, "android.app.ContentProviderHolder");
    public static FieldDef<ProviderInfo> info;
    public static FieldDef<IInterface> provider;
}
