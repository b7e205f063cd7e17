package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.content.pm.PackageParser.
 */
public class Ref_PackageParserPie {
    public static Class<?> TYPE = RefClass.load(Ref_PackageParserPie.class, "android.content.pm.PackageParser");
    @ParamNames({"android.content.pm.PackageParser$Package", "boolean"})
    public static StaticMethodDef<Object> collectCertificates;
}
