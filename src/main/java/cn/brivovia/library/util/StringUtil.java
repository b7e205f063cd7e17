package cn.brivovia.library.util;

import android.net.Uri;

/**
 * String helpers.
 */
public class StringUtil {

    /** The text of the value, URL-encoded; "" for null. */
    public static String urlEncode(Object value) {
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }
}
