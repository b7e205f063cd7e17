package com.calvitia.sdk.servicehook;

import android.os.IInterface;

/**
 * Hook over one service object that is handed out in place of the real one: install() builds the
 * proxy and, for a binder interface, the binder whose local interface is the proxy.
 */
public abstract class ServiceHook extends HookStub {

    public ServiceHook(Object base) {
        super(base);
    }

    public void install() {
        Object hooked = getProxy();
        if (hooked != null && target instanceof IInterface) {
            createBinderProxy();
        }
    }
}
