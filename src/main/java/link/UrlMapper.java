package link;

import android.text.TextUtils;

import cn.brivovia.library.network.impl.host.NGHost;

/**
 * Turns a short page link ("/path?query") into the full address on the H5 host of the current
 * environment. Anything else is given back unchanged.
 */
public final class UrlMapper {

    private UrlMapper() {
    }

    public static String toLongUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("/")) {
            return url;
        }
        String host = NGHost.H5_SERVICE.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return host.endsWith("/") ? host + url.substring(1) : host + url;
    }

    public static String convertToLongUrl(String url) {
        return toLongUrl(url);
    }
}
