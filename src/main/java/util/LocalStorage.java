package util;

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

/**
 * String values kept in the app's default local storage.
 */
public class LocalStorage {

    public static String getString(String key, String defaultValue) {
        return DiablobaseLocalStorage.getInstance().getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        DiablobaseLocalStorage.getInstance().getPreferences().putString(key, value);
    }
}
