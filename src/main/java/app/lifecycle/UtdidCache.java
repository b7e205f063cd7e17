/*
 * Resolves the device UTDID through a chain of fallbacks: the in-memory field first, then local
 * storage, then the SDK value passed through UtdidStore, whose new or legacy variant is chosen by
 * the feature switch. A non-empty result found this way is written to local storage.
 */
package app.lifecycle;

import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.ut.device.UTDevice;

import account.FeatureSwitch;

import app.utdid.UtdidStore;

public class UtdidCache {

    /**
     * Empty means unknown, so each getUtdid call repeats the lookup until a non-empty value is
     * found.
     */
    private static String cachedUtdid = "";

    private static final String UTDID_KEY = "k_did_ut_cache";

    public static String getUtdid(Context context) {
        if (!TextUtils.isEmpty(cachedUtdid)) {
            return cachedUtdid;
        }
        String cache = DiablobaseLocalStorage.getInstance().getString(UTDID_KEY, "");
        if (TextUtils.isEmpty(cache)) {
            cachedUtdid = fetchUtdid(context);
        } else {
            cachedUtdid = cache;
        }
        return cachedUtdid;
    }

    private static String fetchUtdid(Context context) {
        String utdid = getUtdidFromSdk(context);
        String cache;
        if (FeatureSwitch.getInstance().isEnabled()) {
            // UtdidStore is given the storage key and the SDK value and returns the id to use.
            cache = UtdidStore.loadUtdid(UTDID_KEY, utdid);
        } else {
            cache = UtdidStore.loadUtdidLegacy(UTDID_KEY, utdid);
        }
        // Empty results are not stored, so a later call can try again.
        if (!TextUtils.isEmpty(cache)) {
            DiablobaseLocalStorage.getInstance().put(UTDID_KEY, cache);
        }
        return cache;
    }

    public static String getUtdidFromSdk(Context context) {
        try {
            return UTDevice.getUtdid(context);
        } catch (Exception e) {
            return "";
        }
    }
}
