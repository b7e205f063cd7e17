package com.calvitia.sdk.context;

/**
 * Packages of device vendors that the sandbox treats as part of the system.
 */
public final class VendorPackages {

    private VendorPackages() {
    }

    /** Huawei (and Honor, its former brand) system packages. */
    public static boolean isHuaweiPackage(String packageName) {
        return packageName != null
                && (packageName.startsWith("com.huawei.") || packageName.startsWith("com.hihonor."));
    }
}
