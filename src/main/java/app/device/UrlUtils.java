/*
 * Builds and checks URL strings: it appends one query pair while keeping any fragment last, and it
 * tests validity through UrlValidator.
 */
package app.device;

import android.text.TextUtils;

import com.r2.diablo.arch.library.base.util.UrlValidator;

public class UrlUtils {

    /**
     * append param to url, keeping the fragment at the end
     * @param url
     * @param key
     * @param value
     * @return
     */
    public static String appendQueryParam(String url, String key, String value) {
        // Returns the URL unchanged when the URL, key or value is null or empty; key and value are
        // inserted exactly as given.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        if (!url.contains("?")) {
            int hashPos = url.indexOf('#');
            if (hashPos >= 0) {
                return new StringBuilder(url.substring(0, hashPos)).append('?').append(key).append('=').append(value).append(url.substring(hashPos)).toString();
            }
            return new StringBuilder(url).append('?').append(key).append('=').append(value).toString();
        }
        if (!url.contains("#")) {
            return new StringBuilder(url).append('&').append(key).append('=').append(value).toString();
        }
        int pos = url.indexOf('#');
        if (pos > url.indexOf('?')) {
            String opt_header = url.substring(pos);
            url = url.substring(0, pos);

            return new StringBuilder(url).append('&').append(key).append('=').append(value).append(opt_header).toString();
        }
        return new StringBuilder(url).append('&').append(key).append('=').append(value).toString();
    }

    public static boolean isValidUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return new UrlValidator(url).isValid();
        } catch (Exception e) {
            return false;
        }
    }
}
