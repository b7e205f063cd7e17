package com.calvitia.sdk.manager;

/**
 * Entry of the client hooks to the virtual package manager: the client-side
 * {@link PackageManagerProxy} of the "package" service.
 */
public final class VirtualPackageManager {

    private VirtualPackageManager() {
    }

    public static PackageManagerProxy get() {
        return PackageManagerProxy.getInstance();
    }
}
