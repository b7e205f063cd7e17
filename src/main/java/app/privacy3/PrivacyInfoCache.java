/*
 * Caches privacy values and their PrivacyInfo metadata in the privacy local storage through one
 * process-wide instance. For each key, ParseType supplies a local type and a conversion of the
 * value. Parcelable values are stored as parcelables, except excluded types, and everything else
 * goes in as Gson JSON with a CharSequence adapter. get must receive a ParseType matching the one
 * used in put, because it picks the storage branch from that type. Types written as a bare type
 * variable are never stored: put removes the key, and their PrivacyInfo lives in an in-memory map.
 */
package app.privacy3;

import android.net.DhcpInfo;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.info.CharSequenceTypeAdapter;
import com.r2.diablo.oneprivacy.info.PrivacyInfo;
import com.r2.diablo.oneprivacy.info.dto.LocalObject;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.privacy.storage.LocalStorageProvider;

public final class PrivacyInfoCache {
    /**
     * Holder idiom: the instance is created on first access to the holder class.
     */
    public static class InstanceHolder {
        private static final PrivacyInfoCache INSTANCE = new PrivacyInfoCache();

        private InstanceHolder() {}

        public static PrivacyInfoCache get() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * In-memory PrivacyInfo for keys whose type is an unresolved type variable; it is lost when
     * the process ends.
     */
    private final Map<String, PrivacyInfo> infoMap = new ConcurrentHashMap<String, PrivacyInfo>();
    /**
     * Parcelable types listed here are stored as JSON instead of as parcelables.
     */
    private final List<Class<?>> excludedTypes = Arrays.<Class<?>>asList(DhcpInfo.class);

    private PrivacyInfoCache() {}

    public static PrivacyInfoCache getInstance() {
        return InstanceHolder.get();
    }

    public <T> T get(String key, ParseType<T> type) {
        // An unresolved generic type variable cannot be deserialized, so nothing is read.
        if (type == null || type.getType() instanceof TypeVariable) {
            return null;
        }
        try {
            Type backupType = type.getLocalType();
            if (type.isValid()) {
                L.debug("privacy info get %s oldType: %s, newType: %s", key, type.getType(),
                        backupType);
            }
            // Only a concrete Class implementing Parcelable qualifies; a parameterized type takes
            // the JSON branch.
            final boolean isParcelableInterface =
                    backupType instanceof Class<?>
                            && Parcelable.class.isAssignableFrom((Class<?>) backupType);
            if (isParcelableInterface && !excludedTypes.contains(backupType)) {
                @SuppressWarnings("unchecked")
                final Object obj =
                        LocalStorageProvider.getPrivacyStorage()
                                .getParcelable(key, (Class<Parcelable>) backupType);
                if (obj == null) {
                    if (OnePrivacyManager.get().isDebug()) {
                        L.debug("privacy info get %s parcelable value@local#Parcelable: %s", key, obj);
                    }
                }
                // Stored wrappers are unwrapped so the caller receives the inner value.
                if (obj instanceof LocalObject) {
                    return (T) ((LocalObject) obj).getValue();
                }
                return (T) obj;
            } else {
                String value = LocalStorageProvider.getPrivacyStorage().getString(key);
                Gson gson =
                        new GsonBuilder()
                                .registerTypeAdapter(CharSequence.class, new CharSequenceTypeAdapter())
                                .create();
                // Gson returns null for a null JSON string, so a missing entry reads as null.
                Object obj = gson.fromJson(value, backupType);
                if (obj instanceof LocalObject) {
                    obj = ((LocalObject) obj).getValue();
                }
                if (obj == null) {
                    if (OnePrivacyManager.get().isDebug()) {
                        L.debug("privacy info get %s json value@local#Gson: %s", key, obj);
                    }
                }
                return (T) obj;
            }
        } catch (Throwable e) {
            L.w("privacy info get %s", e, key);
            return null;
        }
    }

    /**
     * Metadata keys carry the "pi_" prefix so they never collide with value keys in the same
     * storage.
     */
    public synchronized <T> PrivacyInfo getInfo(String key, ParseType<T> type) {
        if (type == null || type.getType() instanceof TypeVariable) {
            return infoMap.get(key);
        }
        return LocalStorageProvider.getPrivacyStorage()
                .getParcelable("pi_" + key, PrivacyInfo.class);
    }

    public <T> void put(String key, Object value, ParseType<T> type) {
        // Storing null, or a value with an unusable type, clears any earlier value for the key.
        if (value == null || type == null || type.getType() instanceof TypeVariable) {
            LocalStorageProvider.getPrivacyStorage().remove(key);
            return;
        }
        Type backupType = type.getLocalType();
        // The value is converted to its local form before storage, matching the local type that
        // get later parses.
        Object backupValue = type.getLocal(value);
        if (type.isValid()) {
            L.debug(
                    "privacy info cache %s oldType: %s, newType: %s, newValue: %s",
                    key, type.getType(), backupType, backupValue);
        }
        // Here the branch depends on the converted value's runtime class, while get branches on
        // the local type.
        if (backupValue instanceof Parcelable && !excludedTypes.contains(backupType)) {
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local#Parcelable: %s", key, backupValue);
            }
            LocalStorageProvider.getPrivacyStorage().put(key, (Parcelable) backupValue);
            if (OnePrivacyManager.get().isDebug()) {
                // Debug-only read-back through get, showing what a later read will return.
                L.debug(
                        "privacy info cache %s value@local#get Parcelable: %s",
                        key, get(key, type));
            }
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local: %s", key, backupValue);
            }
        } else {
            Gson gson =
                    new GsonBuilder()
                            .registerTypeAdapter(CharSequence.class, new CharSequenceTypeAdapter())
                            .create();
            String json = gson.toJson(backupValue, backupType);
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local#Gson: %s", key, json);
            }
            LocalStorageProvider.getPrivacyStorage().put(key, json);
        }
    }

    /**
     * Metadata for type-variable keys stays in memory; all other metadata is persisted as a
     * parcelable.
     */
    public <T> void putInfo(String key, PrivacyInfo info, ParseType<T> type) {
        if (type == null || type.getType() instanceof TypeVariable) {
            infoMap.put(key, info);
            return;
        }
        LocalStorageProvider.getPrivacyStorage().put("pi_" + key, info);
    }
}
