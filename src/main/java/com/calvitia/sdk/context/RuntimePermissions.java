package com.calvitia.sdk.context;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

/**
 * Runtime permissions of virtual packages.
 */
public final class RuntimePermissions {

    private RuntimePermissions() {
    }

    /** The permissions the package's manifest requests; an empty array for an unknown package. */
    public static String[] getRequestedPermissions(String packageName) {
        PackageInfo info = VirtualPackageManagerService.getDefault()
                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        if (info == null || info.requestedPermissions == null) {
            return new String[0];
        }
        return info.requestedPermissions;
    }
}
