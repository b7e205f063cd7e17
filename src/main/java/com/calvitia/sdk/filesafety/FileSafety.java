package com.calvitia.sdk.filesafety;

import android.app.ActivityThread;
import android.app.Application;

import com.calvitia.sdk.context.HostContext;

/**
 * Makes sure this process's host context is set up before a stub component that may be started
 * first in its process (as the job service is) touches files or services through it.
 */
public final class FileSafety {

    private FileSafety() {
    }

    /**
     * Does nothing once the host context is set up; otherwise sets it up from the process's
     * application, when there is one yet.
     */
    public static void init() {
        if (HostContext.isSetup()) {
            return;
        }
        Application application = ActivityThread.currentApplication();
        if (application != null) {
            HostContext.setup(application);
        }
    }
}
