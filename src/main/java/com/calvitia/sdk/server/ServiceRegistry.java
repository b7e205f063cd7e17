/*
 * Keeps named binders in one static sorted map shared by every caller in the process.
 */
package com.calvitia.sdk.server;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ServiceRegistry {

    /**
     * ConcurrentSkipListMap accepts no null keys or values, so a null name or service throws
     * NullPointerException.
     */
    private static final Map<String, IBinder> SERVICES = new ConcurrentSkipListMap<>();

    public static void addService(String name, IBinder service) {

        // A repeated name replaces the earlier binder.
        SERVICES.put(name, service);

    }

    public static IBinder getService(String name) {
        return SERVICES.get(name);
    }

    public static Map<String, IBinder> getServices() {
        // The live map is returned, so a caller's changes reach the registry.
        return SERVICES;
    }
}
