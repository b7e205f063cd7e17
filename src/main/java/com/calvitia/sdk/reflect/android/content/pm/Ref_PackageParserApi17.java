package com.calvitia.sdk.reflect.android.content.pm;

import android.content.pm.PackageParser;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.content.pm.PackageParser.
 */
public class Ref_PackageParserApi17 {
    public static Class<?> TYPE = RefClass.load(Ref_PackageParserApi17.class, "android.content.pm.PackageParser");
    @ParamNames({"java.lang.String"})
    public static CtorDef<PackageParser> ctor;
}
