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
public class Ref_PackageParser {
    public static Class<?> TYPE = RefClass.load(Ref_PackageParser.class, "android.content.pm.PackageParser");
    @ParamNames({"java.lang.String"})
    public static CtorDef<PackageParser> ctor;
    @ParamNames({"java.io.File", "java.lang.String", "android.util.DisplayMetrics", "int"})
    public static MethodDef<PackageParser.Package> parsePackage;
    @ParamNames({"android.content.pm.PackageParser$Package", "int"})
    public static MethodDef<Object> collectCertificates;
    @ParamNames({"android.content.pm.PackageParser$Activity", "int"})
    public static StaticMethodDef<ActivityInfo> generateActivityInfo;
    @ParamNames({"android.content.pm.PackageParser$Package", "int"})
    public static StaticMethodDef<ApplicationInfo> generateApplicationInfo;
    @ParamNames({"android.content.pm.PackageParser$Package", "int[]", "int", "long", "long"})
    public static StaticMethodDef<PackageInfo> generatePackageInfo;
    @ParamNames({"android.content.pm.PackageParser$Provider", "int"})
    public static StaticMethodDef<ProviderInfo> generateProviderInfo;
    @ParamNames({"android.content.pm.PackageParser$Service", "int"})
    public static StaticMethodDef<ServiceInfo> generateServiceInfo;
}
