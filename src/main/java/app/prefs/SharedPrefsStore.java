/*
 * Reads and writes int and string values in a private SharedPreferences file whose name is a fixed
 * prefix plus the constructor's identifier, so stores built with different identifiers keep
 * separate values. Each call looks the file up again through the Context it is given.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore {

    private static final String KEY_PREFIX = "mikasa.ackerman.link.adat.kk";

    private String prefsName;

    public SharedPrefsStore(int identifier) {
        // For example, identifier 3 selects the file named by the prefix followed by "3".
        prefsName = KEY_PREFIX + identifier;
    }

    private SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public int getInt(Context ctx, String key, int defValue) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getInt(key, defValue);
    }

    public String getString(Context ctx, String key, String defValue) {
        SharedPreferences prefs = getPrefs(ctx);
        return prefs.getString(key, defValue);
    }

    public void putInt(Context ctx, String key, int value) {
        SharedPreferences prefs = getPrefs(ctx);
        // commit() writes synchronously before returning, and its boolean result is ignored;
        // putString behaves the same way.
        prefs.edit().putInt(key, value).commit();
    }

    public void putString(Context ctx, String key, String value) {
        SharedPreferences prefs = getPrefs(ctx);
        prefs.edit().putString(key, value).commit();
    }
}
