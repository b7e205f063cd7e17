package com.calvitia.sdk.proxy;

import com.calvitia.sdk.client.VirtualClient;

/**
 * The guest as the client-side proxies see it: its user and its package.
 */
public class ProxyEnvironment {

    public static int getUserId() {
        return UserIdProvider.getUserId();
    }

    public static String getPackageName() {
        return VirtualClient.getInst().getVirtualClientPkgName();
    }
}
