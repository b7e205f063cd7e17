package filter;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Decides which hosts the connection strategy keeps results for: only named hosts, since an IP
 * literal has no strategy of its own.
 */
public final class HostFilter {

    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    private HostFilter() {
    }

    /**
     * @param url a url ("https://a.b/c") or a bare host ("a.b", "a.b:443")
     */
    public static boolean isAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return !IPV4.matcher(host).matches() && !host.contains(":") && !host.startsWith("[");
    }
}
