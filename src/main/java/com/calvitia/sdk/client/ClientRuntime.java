package com.calvitia.sdk.client;

import com.calvitia.sdk.client.virtualservice.ProxyManagerHolder;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.internal.AppInitializer;
import com.calvitia.sdk.internal.InitArgs;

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
     * Has the PRIMARY stage (ProxyConfigInstaller) register the configured proxies, then prepares
     * them; AppInitializer runs each initializer once, so the later PRIMARY stage skips it. Later
     * calls do nothing.
     */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        AppInitializer.get().init(HostContext.getContext(), InitArgs.PRIMARY);
        ProxyManagerHolder.prepareAll();
    }
}
