package com.calvitia.sdk.client.hook.unittest;

import android.os.Bundle;

/**
 * Told of each status an instrumentation reports: the status code and its results bundle.
 */
public interface InstrumentStatusCallback {
    void onStatus(int resultCode, Bundle results);
}
