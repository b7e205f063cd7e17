package com.calvitia.sdk.reflect.android.content.pm;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.content.pm.PackageParser.
 */
public class Ref_PackageParserNougat {
    public static Class<?> TYPE = RefClass.load(Ref_PackageParserNougat.class, "android.content.pm.PackageParser");
    @ParamNames({"android.content.pm.PackageParser$Package", "int"})
    public static StaticMethodDef<Object> collectCertificates;
}
