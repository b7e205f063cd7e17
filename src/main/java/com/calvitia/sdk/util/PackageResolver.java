/*
 * Answers two package questions through an injected IPackageManager: which service an intent
 * resolves to, and whether a package's referrer differs from the host package. setPackageManager
 * must run before either query. Any exception, including one from an unset manager, is logged and
 * turns into null or false.
 */
package com.calvitia.sdk.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.calvitia.sdk.context.IntentRules;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.server.virtualservice.pm.IPackageManager;

/**
- Resolve intent processing
- 引导分析
 */
public class PackageResolver {
    public static final int QUERY_FLAGS = 67108864;

    public void setPackageManager(IPackageManager pm) {
        this.packageManager = pm;
    }

    private IPackageManager packageManager;

    /**
- Resolves the service for the intent, or null if it is skipped or not found
     */
    public ServiceInfo resolveServiceInfo(Intent intent) {
        try {
            // Intents matched by IntentRules are dropped before the manager is consulted.
            if (IntentRules.shouldIgnore(intent)) {
                return null;
            }
            ResolveInfo resolveInfo = packageManager.resolveService(intent, intent.getType(), 0, UserIdProvider.getUserId());
            if (resolveInfo != null) {
                return resolveInfo.serviceInfo;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }
    public boolean isReferrerExternal(String targetPackage ){
        try {
            String referrer = packageManager.getReferrer(targetPackage);
            // A null referrer counts as not external; any other value is external unless it equals
            // the host package name.
            return referrer != null && !MainPackageEnvironment.getServerHostPkgName().equals(referrer);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

}
