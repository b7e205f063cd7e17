package com.calvitia.sdk.reflect.android.app.job;

import android.content.ComponentName;
import android.os.PersistableBundle;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.job.JobInfo.
 */
public class Ref_JobInfo {
    public static Class<?> TYPE = RefClass.load(Ref_JobInfo.class, "android.app.job.JobInfo");
    public static FieldDef<PersistableBundle> extras;
    public static FieldDef<Integer> jobId;
    public static FieldDef<ComponentName> service;
}
