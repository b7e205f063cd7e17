package com.calvitia.sdk.reflect.android.os;

import android.os.Parcelable;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.os.Parcel.
 */
public class Ref_Parcel {
    public static Class<?> TYPE = RefClass.load(Ref_Parcel.class, "android.os.Parcel");
    @ParamNames({"java.lang.ClassLoader"})
    public static MethodDef<Parcelable.Creator<?>> readParcelableCreator;
    @ParamNames({"android.os.Parcelable"})
    public static MethodDef<Object> writeParcelableCreator;
}
