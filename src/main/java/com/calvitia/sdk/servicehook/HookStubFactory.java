/*
 * Builds the HookStub for a named service from its real binder, which may be null.
 */
package com.calvitia.sdk.servicehook;

import android.os.IBinder;

public interface HookStubFactory {
    HookStub makeHookStub(IBinder originBinder);
}
