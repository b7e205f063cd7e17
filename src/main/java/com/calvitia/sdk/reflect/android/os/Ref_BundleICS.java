package com.calvitia.sdk.reflect.android.os;

import android.os.Parcel;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.os.Bundle.
 */
public class Ref_BundleICS {
    public static Class<?> TYPE = RefClass.load(Ref_BundleICS.class, "android.os.Bundle");
    public static FieldDef<Parcel> mParcelledData;
}
