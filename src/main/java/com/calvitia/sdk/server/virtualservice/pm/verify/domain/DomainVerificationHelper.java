package com.calvitia.sdk.server.virtualservice.pm.verify.domain;

import android.content.pm.PackageParser;
import android.util.ArraySet;

import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.Set;

/**
 * The web domains that a virtual package's activities declare in their intent filters.
 */
public final class DomainVerificationHelper {

    private DomainVerificationHelper() {
    }

    /**
     * Hosts of the activity filters that handle http or https and browsable views. With
     * autoVerifyOnly only filters marked autoVerify count; without includeWildcards a leading
     * "*." is cut off. Null when the package is unknown or declares no such host.
     */
    public static Set<String> getHosts(String packageName, boolean autoVerifyOnly, boolean includeWildcards) {
        PackageParser.Package pkg = VirtualPackageManagerService.getDefault().getPackage(packageName);
        if (pkg == null || pkg.activities == null) {
            return null;
        }
        Set<String> hosts = new ArraySet<>();
        for (PackageParser.Activity activity : pkg.activities) {
            for (PackageParser.ActivityIntentInfo filter : activity.intents) {
                if (autoVerifyOnly && !filter.getAutoVerify()) {
                    continue;
                }
                if (!filter.handlesWebUris(false)) {
                    continue;
                }
                int count = filter.countDataAuthorities();
                for (int i = 0; i < count; i++) {
                    String host = filter.getDataAuthority(i).getHost();
                    if (!includeWildcards && host.startsWith("*.")) {
                        host = host.substring(2);
                    }
                    hosts.add(host);
                }
            }
        }
        return hosts.isEmpty() ? null : hosts;
    }
}
