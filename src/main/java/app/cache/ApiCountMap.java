/*
 * Keeps a named map of integer counts in a Bundle that lives in privacy storage under the map's
 * name. Each method first reloads the stored Bundle, when one exists, into the in-memory field, so
 * the stored copy wins over in-memory state. Changes are written back straight away. Only the main
 * process may clear the map.
 */
package app.cache;

import android.os.Bundle;

import app.privacy.storage.LocalStorageProvider;
import privacy.PrivacyGuard;

public class ApiCountMap {

    public String name;

    public Bundle bundle = new Bundle();

    public ApiCountMap(String name) {
        this.name = name;
    }

    public void clear() {
        if (!PrivacyGuard.isMainProcess()) {
            return;
        }
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // The reloaded Bundle is emptied and then stored again, so the empty map also replaces
        // what was in storage.
        bundle.clear();
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
    }

    public int getCount(String key) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // getInt returns 0 for a key that was never put, so a missing count reads the same as a
        // zero count.
        return bundle.getInt(key);
    }

    public void putCount(String key, Integer value) {
        Bundle b = LocalStorageProvider.getPrivacyStorage().getParcelable(name, Bundle.class);
        if (b != null) {
            bundle = b;
        }
        // Writes go into the freshly reloaded Bundle, so counts stored by earlier calls are kept
        // alongside the new one.
        bundle.putInt(key, value);
        LocalStorageProvider.getPrivacyStorage().put(name, bundle);
    }

    @Override
    public String toString() {
        return "ApiCountMap{" +
                "name='" + name + '\'' +
                ", " + SectionsMap.toDisplayString(bundle) +
                '}';
    }
}
