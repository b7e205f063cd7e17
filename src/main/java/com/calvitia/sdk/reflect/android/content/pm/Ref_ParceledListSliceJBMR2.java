package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import java.util.List;

/**
 * Mirror of android.content.pm.ParceledListSlice.
 */
public class Ref_ParceledListSliceJBMR2 {
    public static Class<?> TYPE = RefClass.load(Ref_ParceledListSliceJBMR2.class, "android.content.pm.ParceledListSlice");
    @ParamNames({"java.util.List"})
    public static CtorDef<Object> ctor;
}
