package com.r2.diablo.oneprivacy.proxy;

import android.app.ActivityManager.RunningAppProcessInfo;

import java.util.List;

/**
 * The running processes of this app, answered without asking the system.
 */
public interface IActivityManager {

    List<RunningAppProcessInfo> getRunningAppProcesses();
}
