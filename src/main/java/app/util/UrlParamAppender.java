package app.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.device.UrlUtils;

/**
 * Query parameters of the account pages' urls.
 */
public final class UrlParamAppender {

    private UrlParamAppender() {
    }

    public static String append(String url, String key, String value) {
        return UrlUtils.appendQueryParam(url, key, value);
    }

    /** Every query parameter with its first value, in a map the caller may change. */
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
