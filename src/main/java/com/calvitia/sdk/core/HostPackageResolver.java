package com.calvitia.sdk.core;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

/**
 * Package look-ups of the virtual package manager that reach past the virtual space: whether a
 * package is installed on the host, and which service an intent resolves to (virtual packages
 * first, then the host).
 */
public class HostPackageResolver {
    private VirtualPackageManagerService service;

    public void attach(VirtualPackageManagerService service) {
        this.service = service;
    }

    public boolean isInstalled(String packageName) {
        return packageName != null && HostPackageManager.get().getPackageInfoOrNull(packageName, 0) != null;
    }

    public ServiceInfo resolveServiceInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        ResolveInfo info = null;
        if (service != null) {
            info = service.resolveService(intent, intent.getType(), 0, 0);
        }
        if (info == null) {
            info = HostPackageManager.get().resolveService(intent, 0);
        }
        return info != null ? info.serviceInfo : null;
    }
}
