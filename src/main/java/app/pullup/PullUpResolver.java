/*
 * Detects share links whose target travels in a tpe parameter, in plain or URL-encoded form, and
 * rewrites them so the target becomes the decoded query.
 */
package app.pullup;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import log.Logger2;

public class PullUpResolver {

    private static final String TPE_PARAM = "tpe=";
    public static final String TPE_PREFIX = "://web.portal.example/share?" + TPE_PARAM;

    public static boolean isShareUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // The plain prefix is matched case-insensitively. The encoded form, where ':', '/', '?'
        // and '=' become %3A, %2F, %3F and %3D, is matched case-sensitively. Java always supports
        // UTF-8, so the catch is not reached.
        if (url.toLowerCase().contains(TPE_PREFIX)) {
            return true;
        }

        try {
            if (url.contains(URLEncoder.encode(TPE_PREFIX, "UTF-8"))) {
                return true;
            }
        } catch (UnsupportedEncodingException ignore) {

        }
        return false;
    }

    public static String resolve(String url) {
        if (TextUtils.isEmpty(url)) return url;
        // Example: a url ending in share?tpe=gameId%3D7 becomes share?gameId=7, so gameId can be
        // read as a query parameter. A url in neither form comes back unchanged, and a null or
        // empty one is returned as is.
        if (url.toLowerCase().contains(TPE_PREFIX)) {
            return stripTpeParam(url, TPE_PARAM);
        }

        try {
            if (url.contains(URLEncoder.encode(TPE_PREFIX, "UTF-8"))) {
                // For the encoded form the token removed is tpe%3D, and the single decode also
                // turns the encoded prefix back into plain text.
                url = stripTpeParam(url, URLEncoder.encode(TPE_PARAM, "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignore) {

        }
        return url;
    }

    /**
     * Only the first match is removed; the whole string is then decoded once, which turns "+" into
     * a space. If the string cannot be decoded, the original url is returned.
     */
    private static String stripTpeParam(String url, String tpeParam) {
        try {
            // replaceFirst takes a regular expression. Neither token passed here contains a regex
            // metacharacter, so each matches literally.
            String url2 = url.replaceFirst(tpeParam, "");
            url2 = URLDecoder.decode(url2, "UTF-8");
            Logger2.log("PullUpResolver tpe real url: " + url2);
            return url2;
        } catch (UnsupportedEncodingException | IllegalArgumentException ignore) {

        }
        return url;
    }

}
