package com.calvitia.sdk.reflect.android.app.job;

import android.content.Intent;
import com.calvitia.sdk.reflect.CtorDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.MethodDef;
import com.calvitia.sdk.reflect.ParamNames;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.job.JobWorkItem.
 */
public class Ref_JobWorkItem {
    public static Class<?> TYPE = RefClass.load(Ref_JobWorkItem.class, "android.app.job.JobWorkItem");
    @ParamNames({"android.content.Intent"})
    public static CtorDef<Object> ctor;
    public static MethodDef<Intent> getIntent;
    public static FieldDef<Integer> mDeliveryCount;
    public static FieldDef<Object> mGrants;
    public static FieldDef<Integer> mWorkId;
}
