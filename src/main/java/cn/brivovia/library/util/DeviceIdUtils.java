/*
 * Supplies a device identifier. A static cache sits in front of an id provider, which reads the id
 * from key-value storage or creates and stores a new random UUID. getUuid fills the cache
 * synchronously. fetchUuid answers from the cache, or asks the provider asynchronously and caches
 * only a successful result.
 */
package cn.brivovia.library.util;

import android.text.TextUtils;

import java.util.UUID;

import account.FeatureSwitch;
import app.prefs2.SdkEnvironment;

public class DeviceIdUtils {

    public static final String PREFS_KEY_UUID = "pref_uuid";
    private static String cachedUuid;

    public static String setUuid(String uuid) {
        cachedUuid = uuid;
        return cachedUuid;
    }

    private static AsyncIdProvider idProvider = new AsyncIdProvider() {
        @Override
        public synchronized String getIDImpl() {
            // A stored non-empty value wins, so once persisted the id stays the same across
            // launches.
            String uuid = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_UUID, null);
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }

            // With the switch off, nothing is generated or stored, and the stored value, null or
            // empty, is returned as is.
            if (FeatureSwitch.getInstance().isEnabled()) {
                uuid = UUID.randomUUID().toString();
                String packageName = SdkEnvironment.getInstance().getApplication().getPackageName();
                if (packageName.endsWith(".love")) { // 包名以.love结尾时替换前缀
                    // Keeps the UUID's 36-character length by replacing only its first four
                    // characters, e.g. "1a2b3c4d-..." becomes "love3c4d-...".
                    uuid = "love" + uuid.substring(4);
                }
                SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_UUID, uuid);
            }

            return uuid;
        }
    };

    public static String getUuid() {
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = idProvider.getId();
        }
        return cachedUuid;
    }

    public static void fetchUuid(final AsyncIdProvider.IdCallback cb, int timeout) {
        if (TextUtils.isEmpty(cachedUuid)) {

            idProvider.requestId(new AsyncIdProvider.IdCallback() {
                @Override
                public void onSuccess(String uuid) {
                    setUuid(uuid);
                    if (cb != null) {
                        cb.onSuccess(uuid);
                    }
                }

                @Override
                public void onTimeout(int timeout) {
                    if (cb != null) {
                        cb.onTimeout(timeout);
                    }
                }

                @Override
                public void onFailed(Exception ex) {
                    if (cb != null) {
                        cb.onFailed(ex);
                    }
                }
            }, timeout);
        } else {
            // On a cache hit the callback runs at once on the caller's thread.
            if (cb != null) {
                cb.onSuccess(cachedUuid);
            }
        }
    }

}
