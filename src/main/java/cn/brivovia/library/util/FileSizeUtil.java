package cn.brivovia.library.util;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: emptiness, sizes and dates for display, names and contents cleaned for one-line
 * display, URL parameters and version names.
 */
public class FileSizeUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern VERSION = Pattern.compile("^\\d+(\\.\\d+)*");

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Size in bytes as B, K, M or G with one decimal, e.g. 1536 gives "1.5K". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeMillis));
    }

    /** The leading numeric part of a version name: "8.1.4.0-beta" gives "8.1.4.0". */
    public static String parseVersionName(String versionName) {
        if (versionName == null) {
            return null;
        }
        Matcher m = VERSION.matcher(versionName.trim());
        return m.find() ? m.group() : null;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** At most maxLength characters; a longer text is cut and ends with "...". */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /** A name on one line: line breaks become spaces, ends trimmed, null becomes "". */
    public static String filterName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String formatNickname(String name) {
        return filterName(name);
    }

    public static String formatText(String text) {
        return filterName(text);
    }

    /** Content without trailing blank lines; null becomes "". */
    public static CharSequence filterContent(CharSequence content) {
        if (content == null) {
            return "";
        }
        int end = content.length();
        while (end > 0 && Character.isWhitespace(content.charAt(end - 1))) {
            end--;
        }
        return content.subSequence(0, end);
    }

    public static CharSequence formatContent(CharSequence content) {
        return filterContent(content);
    }

    public static CharSequence toDisplayText(CharSequence text) {
        return text == null ? "" : text;
    }

    public static String normalize(String text) {
        return text == null ? "" : text;
    }

    public static CharSequence normalize(CharSequence text) {
        return text == null ? "" : text;
    }

    /** A user agent sent as an HTTP header must be plain ASCII: other characters are dropped. */
    public static String formatUserAgent(String userAgent) {
        if (userAgent == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(userAgent.length());
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The query parameters of the URL, decoded when decode is true; a later key wins. */
    public static Map<String, String> parseUrlParams(String url, boolean decode) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode ? Uri.decode(key) : key, decode ? Uri.decode(value) : value);
        }
        return params;
    }
}
