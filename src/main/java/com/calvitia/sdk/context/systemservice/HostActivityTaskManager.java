package com.calvitia.sdk.context.systemservice;

import android.app.IActivityTaskManager;
import android.os.IBinder;

/**
 * Wraps the host IActivityTaskManager binder (Android 10 and 11, before ActivityClientController
 * took over the activity calls).
 */
public class HostActivityTaskManager extends ServiceHolder<IActivityTaskManager> {

    private static HostActivityTaskManager instance;

    public HostActivityTaskManager() {
        super("activity_task");
    }

    public static void init() {
        instance = new HostActivityTaskManager();
    }

    public static HostActivityTaskManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public IActivityTaskManager newStubInterface(IBinder binder) {
        return IActivityTaskManager.Stub.asInterface(binder);
    }
}
