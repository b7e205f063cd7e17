package utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Url helpers of the schedule (preload) module.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The url without its fragment and a trailing "/" or "?", so that two links to the same page
     * compare equal; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String s = url.trim();
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash);
        }
        while (s.endsWith("/") || s.endsWith("?")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * A map of the given key, value, key, value… pairs; a key without a value is left out.
     */
    public static Map<String, String> buildParams(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }
}
