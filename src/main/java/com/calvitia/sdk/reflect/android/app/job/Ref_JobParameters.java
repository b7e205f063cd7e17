package com.calvitia.sdk.reflect.android.app.job;

import android.os.IBinder;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of android.app.job.JobParameters.
 */
public class Ref_JobParameters {
    public static Class<?> TYPE = RefClass.load(Ref_JobParameters.class, "android.app.job.JobParameters");
    public static FieldDef<IBinder> callback;
    public static FieldDef<Integer> jobId;
}
