package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.BooleanFieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.IActivityManager.
 */
public class Ref_IActivityManager {
    public static Class<?> TYPE = RefClass.load(Ref_IActivityManager.class, "android.app.IActivityManager");
    @ParamNames({"android.os.IBinder", "int"})
    public static MethodDef<Object> setRequestedOrientation;

    public static class Stub {
        public static Class<?> TYPE = RefClass.load(Stub.class, "android.app.IActivityManager$Stub");
        @ParamNames({"android.os.IBinder"})
        public static StaticMethodDef<Object> asInterface;
    }

    public static class ContentProviderHolderMIUI {
        public static Class<?> TYPE = RefClass.load(ContentProviderHolderMIUI.class, "android.app.IActivityManager$ContentProviderHolder");
        public static BooleanFieldDef waitProcessStart;
    }
}
