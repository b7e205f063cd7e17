package com.calvitia.sdk.server.virtualservice.am;

import android.app.IInstrumentationWatcher;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;

/**
 * Tells an instrumentation watcher how an instrumentation ended.
 */
public class InstrumentationReporter {

    public void reportFinished(IInstrumentationWatcher watcher, ComponentName name, int resultCode, Bundle results) {
        try {
            watcher.instrumentationFinished(name, resultCode, results);
        } catch (RemoteException e) {
            AppLogger.w("instrumentation watcher died: " + name, e);
        }
    }
}
