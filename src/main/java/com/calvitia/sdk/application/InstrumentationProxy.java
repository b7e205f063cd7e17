package com.calvitia.sdk.application;

import android.app.Instrumentation;

/**
 * Host-supplied Instrumentation that the sdk's instrumentation forwards to. Subclasses need a
 * public constructor taking the Instrumentation they wrap.
 */
public abstract class InstrumentationProxy extends Instrumentation {
    protected final Instrumentation base;

    public InstrumentationProxy(Instrumentation base) {
        this.base = base;
    }
}
