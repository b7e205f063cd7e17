/*
 * On creation, builds one ProxyConfig from the system-service client and content-provider proxy
 * class names in LiteConfig, and registers it with ProxyRegistry.
 */
package com.calvitia.sdk.client.virtualservice;

import com.calvitia.sdk.LiteConfig;

public class ProxyConfigInstaller extends Installer {

    @Override
    public void onCreate() {
        ProxyRegistry.register(
                new ProxyConfig(
                        LiteConfig.get().getSystemServiceClientProxyClassNames(),
                        LiteConfig.get().getContentProviderProxyClassNames()
                )
        );
    }
}
