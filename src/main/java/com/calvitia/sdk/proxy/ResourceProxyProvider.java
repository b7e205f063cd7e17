package com.calvitia.sdk.proxy;

import com.calvitia.sdk.context.HostContext;

/**
 * Authority of the host provider that serves guest resources (server.proxy.ContentProviderResourceProxy).
 */
public class ResourceProxyProvider {

    public static String getAuthority() {
        return HostContext.getPackageName() + ".cp_resource_proxy";
    }
}
