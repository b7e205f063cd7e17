package urlmatch;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Matches a url against address patterns such as "https://host/path" or "host/path*": the scheme
 * and the query are left out, a pattern matches the url's start, and "*" stands for any text.
 */
public final class UrlMatchUtils {

    private UrlMatchUtils() {
    }

    public static boolean matches(String url, String[] patterns) {
        if (TextUtils.isEmpty(url) || patterns == null) {
            return false;
        }
        String target = strip(url);
        for (String pattern : patterns) {
            if (pattern == null || pattern.trim().isEmpty()) {
                continue;
            }
            String p = strip(pattern.trim());
            if (p.contains("*")) {
                String regex = Pattern.quote(p).replace("*", "\\E.*\\Q");
                if (Pattern.compile(regex + ".*").matcher(target).matches()) {
                    return true;
                }
            } else if (target.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    private static String strip(String url) {
        int scheme = url.indexOf("://");
        String s = scheme >= 0 ? url.substring(scheme + 3) : url;
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        int fragment = s.indexOf('#');
        return fragment >= 0 ? s.substring(0, fragment) : s;
    }
}
