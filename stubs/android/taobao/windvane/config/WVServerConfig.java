// Stand-in for the WindVane hybrid-container SDK: which page addresses are trusted with plugins. The trusted list
// comes from its server, which is not here; pages of this device (file, content, the local server
// on the loopback address) are the trusted ones.
package android.taobao.windvane.config;

import android.net.Uri;

public class WVServerConfig {
    public static boolean isTrustedUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("file".equals(scheme) || "content".equals(scheme)) return true;
        String host = uri.getHost();
        return ("http".equals(scheme) || "https".equals(scheme))
                && ("127.0.0.1".equals(host) || "localhost".equals(host));
    }
}
