package com.calvitia.sdk.reflect.android.content.res;

import android.content.res.AssetManager;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.res.AssetManager.
 */
public class Ref_AssetManager {
    public static Class<?> TYPE = RefClass.load(Ref_AssetManager.class, "android.content.res.AssetManager");
    @ParamNames({})
    public static CtorDef<AssetManager> ctor;
    @ParamNames({"java.lang.String"})
    public static MethodDef<Integer> addAssetPath;
}
