package com.calvitia.sdk.client.virtualservice;

import java.util.Map;

/**
 * The system-service and content-provider proxy class names configured in LiteConfig, as the
 * MethodProxyManager that maps their overridden methods once prepared.
 */
public class ProxyConfig extends MethodProxyManager {

    public ProxyConfig(Map<String, String> serviceClassNames, Map<String, String> providerClassNames) {
        super(serviceClassNames, providerClassNames);
    }
}
