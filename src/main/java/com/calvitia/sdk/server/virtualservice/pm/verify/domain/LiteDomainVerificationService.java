/*
 * Serves the Binder call on Android 12 and later by building a DomainVerificationUserState from
 * the hosts that DomainVerificationHelper reports for a package. Each package and user pair keeps
 * one random UUID for the life of the singleton, so repeated queries report the same identifier.
 * Any failure is logged and yields null.
 */
package com.calvitia.sdk.server.virtualservice.pm.verify.domain;

import android.content.pm.verify.domain.DomainVerificationUserState;
import android.util.ArrayMap;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.LoaderManager;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 域名验证管理服务端
 */
public class LiteDomainVerificationService extends IDomainVerificationManager.Stub {

    /**
     * Created lazily under the class lock in getDefault.
     */
    private static LiteDomainVerificationService sInstance;
    /**
     * Keyed as packageName_userId, for example "pkg_0", and guarded by locking the map itself
     * because Binder calls can arrive on several threads.
     */
    private final Map<String, UUID> uuidsByKey = new HashMap();

    private LiteDomainVerificationService() {
    }

    public static LiteDomainVerificationService getDefault() {
        synchronized (LiteDomainVerificationService.class) {
            // A new instance is made only when none exists, so all callers share one.
            if ((sInstance != null ? 'U' : 'G') == 'G') {
                sInstance = new LiteDomainVerificationService();
            }
        }
        return sInstance;
    }

    @Override // com.calvitia.sdk.server.virtualservice.pm.verify.domain.IDomainVerificationManager
    public DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) {
        try {
            if (AndroidVersionCompat.isS()) {
                Set<String> hosts = DomainVerificationHelper.getHosts(packageName, false, true);
                // A null host set leads to a null result, while an empty set still yields a state
                // with an empty host map.
                if (hosts != null) {
                    ArrayMap arrayMap = new ArrayMap();
                    for (String host : hosts) {
                        // Every host gets the same value, 1.
                        arrayMap.put(host, 1);
                    }
                    // one stable identifier per package and user
                    String key = packageName + "_" + userId;
                    UUID uuid;
                    // The lookup and insert share one lock, so two concurrent first calls cannot
                    // store different UUIDs for the same key.
                    synchronized (this.uuidsByKey) {
                        uuid = this.uuidsByKey.get(key);
                        if (uuid == null) {
                            uuid = UUID.randomUUID();
                            this.uuidsByKey.put(key, uuid);
                        }
                    }
                    // The arguments go to RefHelper.newInstance in this order: the uuid, the
                    // package name, the user handle from LoaderManager, Boolean.TRUE and the host
                    // map.
                    return (DomainVerificationUserState) RefHelper.newInstance(DomainVerificationUserState.class, uuid, packageName, LoaderManager.getUserHandle(userId), Boolean.TRUE, arrayMap);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so any error, including a failure inside RefHelper, becomes a
            // logged null reply.
            AppLogger.e(e);
        }
        return null;
    }
}
