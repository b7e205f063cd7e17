package com.calvitia.sdk.reflect.android.app;

import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.StaticIntFieldDef;

/**
 * Mirror of android.app.ActivityManager.
 */
public class Ref_ActivityManager {
    public static Class<?> TYPE = RefClass.load(Ref_ActivityManager.class, "android.app.ActivityManager");
    public static StaticIntFieldDef START_SUCCESS;
    public static StaticIntFieldDef START_CLASS_NOT_FOUND;
    public static StaticIntFieldDef START_INTENT_NOT_RESOLVED;
    public static StaticIntFieldDef START_NOT_CURRENT_USER_ACTIVITY;
    public static StaticIntFieldDef START_TASK_TO_FRONT;

    public static class PendingIntentInfo {
        public static Class<?> TYPE = RefClass.load(PendingIntentInfo.class, "android.app.ActivityManager$PendingIntentInfo");
        public static FieldDef<Integer> mCreatorUid;
        public static FieldDef<String> mCreatorPackage;
    }

    public static class TaskDescription {
        public static Class<?> TYPE = RefClass.load(TaskDescription.class, "android.app.ActivityManager$TaskDescription");
        @ParamNames({"android.graphics.Bitmap"})
        public static MethodDef<Object> setIcon;
        @ParamNames({"java.lang.String"})
        public static MethodDef<Object> setLabel;
    }

    public static class TaskDescriptionApi30 {
        public static Class<?> TYPE = RefClass.load(TaskDescriptionApi30.class, "android.app.ActivityManager$TaskDescription");
        @ParamNames({"android.graphics.drawable.Icon"})
        public static MethodDef<Object> setIcon;
    }
}
