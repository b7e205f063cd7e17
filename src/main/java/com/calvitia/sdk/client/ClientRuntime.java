package com.calvitia.sdk.client;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.client.virtualservice.MethodProxyManager;
import com.calvitia.sdk.client.virtualservice.ProxyManagerHolder;

/**
 * Client-side runtime of a process that is not the server: the method overrides of the system
 * service and content provider proxies configured in LiteConfig.
 */
public final class ClientRuntime {
    private static final ClientRuntime INSTANCE = new ClientRuntime();
    private boolean prepared;

    private ClientRuntime() {
    }

    public static ClientRuntime get() {
        return INSTANCE;
    }

    /**
     * Builds the proxy manager from the configured class names and prepares it; later calls do
     * nothing.
     */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        LiteConfig config = LiteConfig.get();
        ProxyManagerHolder.setSystemActivity(new MethodProxyManager(config.getSystemServiceClientProxyClassNames(),
                config.getContentProviderProxyClassNames()));
        ProxyManagerHolder.prepareAll();
    }
}
