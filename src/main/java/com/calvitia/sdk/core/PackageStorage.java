package com.calvitia.sdk.core;

import com.calvitia.sdk.database.ProviderDatabase;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.PackageEntry;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of installed virtual packages: the package rows the installer saves in the provider
 * database.
 */
public final class PackageStorage {
    private static final PackageStorage INSTANCE = new PackageStorage();

    private PackageStorage() {
    }

    public static PackageStorage getDefault() {
        return INSTANCE;
    }

    /** The recorded entries; none when the database can't be read. */
    public List<PackageEntry> loadPackageEntries() {
        try {
            return new ArrayList<PackageEntry>(ProviderDatabase.getInstance().queryAllPackages());
        } catch (Exception e) {
            AppLogger.w(e);
            return new ArrayList<>();
        }
    }

    /** Whether an installed virtual package still runs under the uid. */
    public boolean isUidInUse(int uid) {
        String[] packages = VirtualPackageManagerService.getDefault().getPackagesForUid(uid);
        return packages != null && packages.length > 0;
    }
}
