package com.calvitia.sdk.reflect.android.os;

import android.os.IBinder;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticFieldDef;
import com.calvitia.sdk.reflect.StaticMethodDef;
import java.util.Map;

/**
 * Mirror of android.os.ServiceManager.
 */
public class Ref_ServiceManager {
    public static Class<?> TYPE = RefClass.load(Ref_ServiceManager.class, "android.os.ServiceManager");
    @ParamNames({"java.lang.String"})
    public static StaticMethodDef<IBinder> checkService;
    public static StaticMethodDef<Object> getIServiceManager;
    public static StaticFieldDef<Map<String, IBinder>> sCache;
}
