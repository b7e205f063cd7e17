package cn.brivovia.library.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Query parameters of URLs: read, add, replace.
 */
public class UrlUtils {

    /** The decoded value of the query parameter, or null. */
    public static String getParam(String url, String key) {
        if (TextUtils.isEmpty(url) || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds key=value (encoded) before any fragment; the URL is returned unchanged for an empty key or null value. */
    public static String appendParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key) || value == null) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + sep + Uri.encode(key) + "=" + Uri.encode(value) + fragment;
    }

    public static String appendParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQueryParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addQueryParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String addParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String getParameter(String url, String key) {
        return getParam(url, key);
    }

    public static String replaceParameter(String url, String key, String value) {
        return replaceParam(url, key, value);
    }

    /** The last path segment of the URL ("game.apk"), without query or fragment; "" when none. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String segment = Uri.parse(url).getLastPathSegment();
            return segment == null ? "" : segment;
        } catch (Exception e) {
            return "";
        }
    }

    /** Sets the parameter to the value: the existing one is replaced, a missing one added. */
    public static String replaceParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(key) == null) {
            return appendParam(url, key, value);
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                builder.appendQueryParameter(name, value);
            } else {
                for (String v : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, v);
                }
            }
        }
        return builder.build().toString();
    }
}
