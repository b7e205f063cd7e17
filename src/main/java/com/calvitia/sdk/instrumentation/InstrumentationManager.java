package com.calvitia.sdk.instrumentation;

import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.content.ComponentName;
import android.os.Bundle;

import com.calvitia.sdk.manager.ActivityManagerProxy;
import com.calvitia.sdk.proxy.VirtualUsers;

import java.util.List;

/**
 * Runs instrumentations inside the virtual space, as "am instrument" does on the host, through the
 * virtual activity manager.
 */
public final class InstrumentationManager {
    private static final InstrumentationManager INSTANCE = new InstrumentationManager();

    private InstrumentationManager() {
    }

    public static InstrumentationManager get() {
        return INSTANCE;
    }

    /**
     * Packages of the virtual apps that still have a running process.
     */
    public List<String> getRunningApps() {
        return ActivityManagerProxy.getInstance().getRunningPackageNames();
    }

    /**
     * userId -2 ("current") is the current virtual user. False when the instrumentation could not
     * be started; the watcher is told why.
     */
    public boolean startInstrumentation(ComponentName name, String profileFile, int flags, Bundle arguments,
            IInstrumentationWatcher watcher, IUiAutomationConnection connection, int userId, String abiOverride) {
        if (userId == -2) {
            userId = VirtualUsers.getCurrentUserId();
        }
        return ActivityManagerProxy.getInstance().startInstrumentation(name, profileFile, flags, arguments, watcher,
                connection, userId, abiOverride);
    }
}
