package com.calvitia.sdk.hook;

import com.calvitia.sdk.servicehook.SystemServiceHook;
import com.calvitia.sdk.u406u4c0u4cf.InterfaceHook;

/**
 * Hook over the system's IActivityManager that the process's ActivityManager singleton hands out
 * (see ActivityManagerHook): every call reaches the system in the host's name, the guest's
 * package names and uid turned into the host's.
 */
public class ActivityManagerStub extends SystemServiceHook {

    public ActivityManagerStub(Object activityManager) {
        super(activityManager);
    }

    @Override
    public void onRegisterHooks() {
        setDefaultHandler(InterfaceHook.HOST_ARGS_HANDLER);
    }
}
