package com.calvitia.sdk.internal;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binders that the host's processes hand to the server when they connect, kept under the key
 * they send with them.
 */
public final class RemoteServices {
    private static final Map<String, IBinder> services = new ConcurrentHashMap<>();

    private RemoteServices() {
    }

    /**
     * A null key or binder is ignored; a later binder under the same key replaces the earlier one.
     */
    public static void registerService(String key, IBinder binder) {
        if (key == null || binder == null) {
            return;
        }
        services.put(key, binder);
    }

    /**
     * The binder registered under key, or null when none is or it has died.
     */
    public static IBinder getService(String key) {
        if (key == null) {
            return null;
        }
        IBinder binder = services.get(key);
        if (binder != null && !binder.isBinderAlive()) {
            services.remove(key, binder);
            return null;
        }
        return binder;
    }
}
