package cn.brivovia.library.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding, and file names for cached URLs.
 */
public class UrlUtil {

    /** The text URL-encoded as UTF-8; null stays null. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** A file name for the URL: the MD5 of the whole URL, so each URL gets its own file. */
    public static String toFileName(String url) {
        return HashUtil.hash(url);
    }
}
