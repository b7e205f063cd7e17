/*
 * Stores per-version section Bundles, keyed by the version's decimal string, plus a "last_section"
 * long in one Bundle persisted in privacy storage under the map's name. Each accessor reloads the
 * stored Bundle into the field before reading or writing it. Writers store it back.
 * toDisplayString gives a readable rendering of Bundle contents for toString here and in
 * ApiCountMap.
 */
package app.cache;

import android.os.Bundle;

import java.util.Set;

import app.privacy.storage.LocalStorageProvider;
import privacy.PrivacyGuard;

public class SectionsMap {

    public String name;

    public Bundle bundle = new Bundle();


    public SectionsMap(String name) {
        this.name = name;
    }

    /**
     * For a Bundle it builds "Bundle[{k=v, k2=v2}]": one key a=1 gives "Bundle[{a=1}]" and an
     * empty Bundle gives "Bundle[{}]". Nested values print through their own toString. Any other
     * object, including null, goes through String.valueOf.
     */
    public static String toDisplayString(Object object) {
        String result = String.valueOf(object);
        if (object instanceof Bundle) {
            Bundle bundle = ((Bundle) object);
            StringBuilder stringBuilder = new StringBuilder("Bundle[{");
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(bundle.get(key));
                stringBuilder.append(", ");
            }
            if (!keySet.isEmpty()) {
                // Drops the trailing ", " left by the last entry. This runs only when at least one
                // entry was appended.
                int length = stringBuilder.length();
                stringBuilder.delete(length - 2, length);
            }
            stringBuilder.append("}]");
            result = stringBuilder.toString();
        }
        return result;
    }

    public void putLastSection(Long sectionVersion) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // Overwrites any earlier value, even a larger one, so the last-reached marker can move
        // backwards.
        bundle.putLong("last_section", sectionVersion);
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
    }

    public void clear() {
        if (!PrivacyGuard.isMainProcess()) {
            return;
        }
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        bundle.clear();
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
    }

    public boolean isLastSectionReached(Long sectionVersionRequest) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // The default -1 means no version is reached until putLastSection runs. With 5 stored, a
        // request for 5 gives true and a request for 6 gives false.
        long lastSectionReached = bundle.getLong("last_section", -1);
        return lastSectionReached >= sectionVersionRequest;
    }

    public Bundle getSectionBundle(Long sectionVersionRequest) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // Uses the same decimal-string key as putSectionBundle, so 7L reads key "7". An absent
        // section returns null.
        return bundle.getBundle(String.valueOf(sectionVersionRequest));
    }

    public Bundle putSectionBundle(Long sectionVersionRequest, Bundle sectionDataBundle) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        bundle.putBundle(String.valueOf(sectionVersionRequest), sectionDataBundle);
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
        // Returns the argument unchanged so a caller can store and use it in one expression.
        return sectionDataBundle;
    }

    public void save() {
        // Stores the in-memory field as is, without reloading first, so it replaces whatever is in
        // storage with this instance's copy.
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
    }

    @Override
    public String toString() {
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                Object value = bundle.get(key);
                String result = toDisplayString(value);
            }
        }
        return "SectionsMap{" +
                "name='" + name + '\'' +
                ", " + toDisplayString(bundle) +
                '}';
    }
}
