package com.calvitia.sdk.filesafety;

import com.calvitia.sdk.proxy.KeystoreProxy;
import com.calvitia.sdk.servicehook.ProxyStub;

/**
 * Hook over the keystore security level that getSecurityLevel hands out: its key calls record
 * the guest's aliases (see KeystoreProxy).
 */
public class SecurityLevelHook extends KeystoreProxy implements ProxyStub {

    public SecurityLevelHook(Object securityLevel) {
        super(securityLevel);
    }

    @Override
    public void install() {
        getProxy();
    }
}
