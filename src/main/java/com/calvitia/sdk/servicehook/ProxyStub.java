package com.calvitia.sdk.servicehook;

/**
 * Hook over one service object that is handed out in its place: install() makes the hook ready,
 * getProxy() is the object callers get instead of the service.
 */
public interface ProxyStub {
    void install();

    Object getProxy();
}
