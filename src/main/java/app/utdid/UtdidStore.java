package app.utdid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

/**
 * Keeps the device id (utdid) in the app's own preferences, so that it stays the same when the
 * SDK later answers another one or none.
 */
public class UtdidStore {

    private static final String PREFS = "utdid_store";

    private static SharedPreferences prefs() {
        return SdkEnvironment.getInstance().getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The id kept under key wins; the first non-empty utdid is kept. Empty while neither is known.
     */
    public static String loadUtdid(String key, String utdid) {
        SharedPreferences prefs = prefs();
        String stored = prefs.getString(key, "");
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        if (TextUtils.isEmpty(utdid)) {
            return "";
        }
        prefs.edit().putString(key, utdid).apply();
        return utdid;
    }

    /**
     * The older order: the SDK's utdid wins and replaces the kept one; the kept one only stands
     * in while the SDK answers none.
     */
    public static String loadUtdidLegacy(String key, String utdid) {
        SharedPreferences prefs = prefs();
        if (TextUtils.isEmpty(utdid)) {
            return prefs.getString(key, "");
        }
        prefs.edit().putString(key, utdid).apply();
        return utdid;
    }

    /**
     * An int kept in the same preferences; defaultValue while none is kept under key.
     */
    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }
}
