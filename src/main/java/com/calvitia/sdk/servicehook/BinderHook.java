package com.calvitia.sdk.servicehook;

/**
 * ProxyStub over a binder interface object that a call hands back (a session, a task, a
 * sub-service): inject() installs the hook before its proxy is handed out.
 */
public interface BinderHook extends ProxyStub {

    default void inject() {
        install();
    }
}
