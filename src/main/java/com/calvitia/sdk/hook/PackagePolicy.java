package com.calvitia.sdk.hook;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.core.MethodHook;

/**
 * Which packages the notification hooks answer for themselves: the guest running in this process,
 * of which the system knows nothing.
 */
public final class PackagePolicy {
    private static final PackagePolicy INSTANCE = new PackagePolicy();

    private PackagePolicy() {
    }

    public static PackagePolicy getInstance() {
        return INSTANCE;
    }

    /**
     * True for the guest's package; false for the host's own, for other packages and for null.
     */
    public boolean isAllowed(String packageName) {
        return packageName != null && !MethodHook.isHostSidePackage(packageName)
                && packageName.equals(VirtualClient.getInst().getVirtualClientPkgName());
    }
}
