package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.IApplicationThread.
 */
public class Ref_IApplicationThreadOreo {
    public static Class<?> TYPE = RefClass.load(Ref_IApplicationThreadOreo.class, "android.app.IApplicationThread");

    public static class Stub {
        public static Class<?> TYPE = RefClass.load(Stub.class, "android.app.IApplicationThread$Stub");
        @ParamNames({"android.os.IBinder"})
        public static StaticMethodDef<Object> asInterface;
    }
}
