package com.calvitia.sdk.manager;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.IPackageManager;

/**
 * Holds the current "package" service for the calls that PackageManagerProxy hands on.
 */
public class PackageManagerHolder {
    private IPackageManager packageManager;

    public void setPackageManager(IPackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * A package is known when the service has a package info for it.
     */
    public boolean isKnownPackage(String packageName) {
        try {
            return packageManager != null && packageName != null && packageManager.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }
}
