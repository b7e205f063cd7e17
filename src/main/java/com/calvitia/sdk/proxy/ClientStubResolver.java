package com.calvitia.sdk.proxy;

import com.calvitia.sdk.manager.PackageManagerProxy;
import com.calvitia.sdk.context.HostContext;

public class ClientStubResolver {

    public static String getProviderAuthority(String packageName) {
        // The authority is the host package name for packageName plus a fixed suffix. getAuthority
        // then appends the user id.
        return PackageManagerProxy.get().getHostPackage(packageName) + ".calvitia.stub.provider";
    }

    public static String getHostAuthorityForUser(int userId) {
        // The user id is appended as at least two lowercase hex digits: user 10 gives
        // "...provider0a", user 300 gives "...provider12c".
        return getHostAuthority() + toHex(userId);
    }

    public static String getAuthority(int userId, String packageName) {
        return getProviderAuthority(packageName) + toHex(userId);
    }

    /**
     * Negative values print as eight hex digits, so -1 gives "ffffffff".
     */
    public static String toHex(int index) {
        return String.format("%02x", index);
    }

    public static String getHostAuthority() {
        return HostContext.getPackageName() + ".calvitia.stub.provider";
    }

    // a non-zero third argument selects the foreground service stub
    public static String getServiceClassName(int id, int flags, int foreground) {
        if (foreground != 0) {
            return "com.calvitia.sdk.proxy.ComponentProxyStubs$ForegroundService" + toHex(id);
        }
        return "com.calvitia.sdk.proxy.ComponentProxyStubs$Service" + toHex(id);
    }
}
