package com.calvitia.sdk.server.virtualservice.am;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * One activity of a task in the virtual space. The record is itself the binder token the client
 * reports back (activityCreated); token is the activity's token in the host.
 */
public class ActivityRecord extends Binder {
    public ComponentName component;
    public ActivityInfo info;
    public Intent intent;
    public ProcessRecord process;
    public IBinder token;
    /** The activity has been started in its process. */
    public boolean started;
    /** The activity is marked to be finished. */
    public boolean marked;
}
