package com.calvitia.sdk.client.virtualservice;

import com.calvitia.sdk.application.MethodOverrideHandler;

/**
 * Handlers that replace or wrap a proxied service method: the override is the host's (registered
 * through LiteConfig), the wrapper the app-compat one that runs around it. Both come from
 * {@link ProxyManagerHolder}; null when none is registered.
 */
public final class MethodOverrideRegistry {

    private MethodOverrideRegistry() {
    }

    public static MethodOverrideHandler getOverrideHandler(String serviceName, String methodName) {
        return ProxyManagerHolder.findSystemHandler(serviceName, methodName);
    }

    public static MethodOverrideHandler getWrapperHandler(String serviceName, String methodName) {
        return ProxyManagerHolder.findAppHandler(serviceName, methodName);
    }
}
