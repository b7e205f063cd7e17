/*
 * Decides whether a package name belongs to the host device rather than to the virtual
 * environment, caching a per-package answer. loadHostPackages() seeds the cache from the packages
 * sharing the host's system uid and fills a set of dependent packages (the framework and the
 * WebView packages). isHostPackage then applies an ordered chain of rules over those sets, name
 * prefixes, a system-app check and the virtual client's own package. The cache is shared by all
 * callers and guarded by its own lock.
 */
package com.calvitia.sdk.context;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.gms.GmsUtils;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.webkit.Ref_IWebViewUpdateService;
import com.calvitia.sdk.reflect.android.webkit.Ref_WebViewFactory;
import com.calvitia.sdk.manager.PackageManagerProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HostPackages {
    private static final Set<String> dependentPackages = new HashSet<>();
    private static final Map<String, Boolean> cache = new HashMap<>();

    public static void loadHostPackages() {
        // Used as the uid when the reflective UserHandle.getUid(userId, 1000) call fails;
        // otherwise the uid combines the current user id with app id 1000.
        int uid = 1000;
        try {
            uid = (int) RefHelper.callStaticMethod(UserHandle.class, "getUid", new Object[]{
                    com.calvitia.sdk.proxy.UserIdProvider.getUserId(), 1000
            });
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        try {
            String[] hostPackages = HostPackageManager.get().getPackagesForUid(uid);
            synchronized (cache) {
                if (hostPackages != null) {
                    for (String packageName : hostPackages) {
                        // A uid-sharing package counts as host-system only when the virtual
                        // package manager does not report it installed; one also installed inside
                        // is cached as false.
                        cache.put(packageName, !PackageManagerProxy.getInstance().isPackageInstalled(packageName));
                    }
                }
                AppLogger.d(uid + " host system packages " + cache);
            }
            Set<String> packages = dependentPackages;
            // These fixed entries are added on every call; the set ignores duplicates.
            packages.add("android");
            packages.add("com.google.android.webview");
            String webViewPackage = currentWebViewPackage();
            if (webViewPackage != null) {
                packages.add(webViewPackage);
            }
            AppLogger.d(uid + " host dependent packages " + packages);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    public static boolean isDependentPackage(String pkg) {
        if (pkg == null) return false;
        return dependentPackages.contains(pkg);
    }

    public static String currentWebViewPackage() {
        // The update service is queried only on API 24 and above; below that, or on any failure,
        // null is returned.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Object updateService = Ref_WebViewFactory.getUpdateService.invoke();
                if (updateService != null) {
                    return (String) Ref_IWebViewUpdateService.getCurrentWebViewPackageName.invoke(updateService);
                }
            } catch (Throwable e) {
                AppLogger.e(e);
            }
        }
        return null;
    }

    /**
     * Each answer is computed once per name and cached, including false for names the host package
     * manager does not know, so later lookups make no package manager calls.
     */
    public static boolean isHostSystemPackage(String pkg) {
        synchronized (cache) {
            Boolean is = cache.get(pkg);
            if (is == null) {
                try {
                    // A package installed inside the virtual environment is never treated as a
                    // host system package.
                    if (PackageManagerProxy.getInstance().isPackageInstalled(pkg)) {
                        is = false;
                    } else {
                        ApplicationInfo ai = HostPackageManager.get().getApplicationInfo(pkg, 0);
                        is = isSystemApp(ai);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    is = false;
                }
                cache.put(pkg, is);
            }
            return is;
        }
    }

    /**
     * GmsUtils-matched packages always give false and VendorPackages-matched ones true; a uid
     * below 10000 (below the application uid range) counts as system, and an app uid only when
     * FLAG_SYSTEM (1) or FLAG_UPDATED_SYSTEM_APP (128) is set.
     */
    private static boolean isSystemApp(ApplicationInfo ai) {
        if (ai == null) {
            return false;
        }
        if (!GmsUtils.isGoogleAppOrService(ai.packageName)) {
            if (VendorPackages.isHuaweiPackage(ai.packageName)) {
                return true;
            }
            if (ai.uid >= 10000) {
                if (((ai.flags & 1) != 0) || ((ai.flags & 128) != 0)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The first matching rule wins, so order matters: GmsUtils names are rejected first, and the
     * dependent and WebView checks run before the com.google. prefix rejection so the WebView
     * package still passes. E.g. com.android.settings returns true at the com.android. prefix
     * without touching the cache, while a name passing no earlier rule is a host package only once
     * the client is initialised, the name differs from the client package and that package is not
     * a GMS core app.
     */
    public static boolean isHostPackage(String pkg) {
        if (pkg == null) return false;
        if (GmsUtils.isGoogleAppOrService(pkg)) return false;
        if (isDependentPackage(pkg)) return true;
        if (isWebViewPackage(pkg)) return true;
        if (pkg.startsWith("com.google.")) return false;
        if (pkg.equals("com.android.chrome")) return false;
        if (pkg.startsWith("com.android.")) return true;
        if (isHostSystemPackage(pkg)) return true;
        if (!VirtualClient.getInst().hasInit()) return false;
        String clientPkg = VirtualClient.getInst().getVirtualClientPkgName();
        if (pkg.equals(clientPkg)) return false;
        return !GmsUtils.isGmsCoreApp(clientPkg);
    }

    /**
     * Queries the current WebView package on every call; the result is not cached.
     */
    private static boolean isWebViewPackage(String pkg) {
        if (pkg == null) return false;
        return pkg.equals(currentWebViewPackage());
    }

}
