package com.calvitia.sdk.client.hook.unittest;

import android.app.IInstrumentationWatcher;
import android.content.ComponentName;
import android.os.Bundle;

/**
 * Watcher handed to startInstrumentation: every status and the final result of the run go to the
 * callback.
 */
public class InstrumentWatcher extends IInstrumentationWatcher.Stub {
    private final InstrumentStatusCallback callback;

    public InstrumentWatcher(InstrumentStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void instrumentationStatus(ComponentName name, int resultCode, Bundle results) {
        callback.onStatus(resultCode, results);
    }

    @Override
    public void instrumentationFinished(ComponentName name, int resultCode, Bundle results) {
        callback.onStatus(resultCode, results);
    }
}
