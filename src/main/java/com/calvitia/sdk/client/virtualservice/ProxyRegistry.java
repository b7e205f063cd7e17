package com.calvitia.sdk.client.virtualservice;

/**
 * Registers the configured proxies as the LiteConfig manager of ProxyManagerHolder; it is
 * prepared by ClientRuntime.
 */
public final class ProxyRegistry extends ProxyManagerHolder {

    private ProxyRegistry() {
    }

    public static void register(ProxyConfig config) {
        setSystemActivity(config);
    }
}
