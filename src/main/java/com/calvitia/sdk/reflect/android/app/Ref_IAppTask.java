package com.calvitia.sdk.reflect.android.app;

import android.app.ActivityManager;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticMethodDef;

/**
 * Mirror of android.app.IAppTask.
 */
public class Ref_IAppTask {
    public static Class<?> TYPE = RefClass.load(Ref_IAppTask.class, "android.app.IAppTask");
    public static MethodDef<ActivityManager.RecentTaskInfo> getTaskInfo;

    public static class Stub {
        public static Class<?> TYPE = RefClass.load(Stub.class, "android.app.IAppTask$Stub");
        @ParamNames({"android.os.IBinder"})
        public static StaticMethodDef<android.os.IInterface> asInterface;
    }
}
