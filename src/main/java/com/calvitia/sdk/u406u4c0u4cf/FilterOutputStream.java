package com.calvitia.sdk.u406u4c0u4cf;

import com.calvitia.sdk.core.BackgroundExecutor;

import java.util.concurrent.Executor;

/**
 * Where the sdk's slow set-up work (the file log's start) runs: off the caller's thread, on the
 * sdk's background thread.
 */
public final class FilterOutputStream {

    private FilterOutputStream() {
    }

    public static Executor ActionBar() {
        return BackgroundExecutor.get();
    }
}
