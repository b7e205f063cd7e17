package com.calvitia.sdk.reflect.android.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.IBinder;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import java.util.Map;

/**
 * Mirror of android.app.ActivityThread.
 */
public class Ref_ActivityThread {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityThread.class, "android.app.ActivityThread");
    public static FieldDef<Map<IBinder, Object>> mActivities;
    public static FieldDef<Instrumentation> mInstrumentation;
    @ParamNames({"android.os.IBinder", "java.lang.String", "int", "int", "android.content.Intent"})
    public static MethodDef<Object> sendActivityResult;

    public static class ActivityClientRecord {
        public static Class<?> TYPE = RefClass.load(ActivityClientRecord.class, "android.app.ActivityThread$ActivityClientRecord");
        public static FieldDef<Activity> activity;
    }
}
