package com.calvitia.sdk.reflect.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.Activity.
 */
public class Ref_Activity {
    public static Class<?> TYPE = RefClass.load(Ref_Activity.class, "android.app.Activity");
    public static FieldDef<ActivityInfo> mActivityInfo;
    public static FieldDef<Boolean> mFinished;
    public static FieldDef<Activity> mParent;
    public static FieldDef<Integer> mResultCode;
    public static FieldDef<Intent> mResultData;
    public static FieldDef<IBinder> mToken;
}
