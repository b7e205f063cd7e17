package com.calvitia.sdk.reflect.android.content.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.content.pm.PackageParser.
 */
public class Ref_PackageParserApi23 {
    public static Class<?> TYPE = RefClass.load(Ref_PackageParserApi23.class, "android.content.pm.PackageParser");
    @ParamNames({})
    public static CtorDef<PackageParser> ctor;
    public static MethodDef<PackageParser.Package> parsePackage;
    public static StaticMethodDef<Object> parsePackageLite;
    @ParamNames({"android.content.pm.PackageParser$Package", "int"})
    public static MethodDef<Object> collectCertificates;
    @ParamNames({"android.content.pm.PackageParser$Activity", "int", "android.content.pm.PackageUserState", "int"})
    public static StaticMethodDef<ActivityInfo> generateActivityInfo;
    @ParamNames({"android.content.pm.PackageParser$Package", "int", "android.content.pm.PackageUserState"})
    public static StaticMethodDef<ApplicationInfo> generateApplicationInfo;
    @ParamNames({"android.content.pm.PackageParser$Package", "int[]", "int", "long", "long", "java.util.Set", "android.content.pm.PackageUserState"})
    public static StaticMethodDef<PackageInfo> generatePackageInfo;
    @ParamNames({"android.content.pm.PackageParser$Provider", "int", "android.content.pm.PackageUserState", "int"})
    public static StaticMethodDef<ProviderInfo> generateProviderInfo;
    @ParamNames({"android.content.pm.PackageParser$Service", "int", "android.content.pm.PackageUserState", "int"})
    public static StaticMethodDef<ServiceInfo> generateServiceInfo;
}
