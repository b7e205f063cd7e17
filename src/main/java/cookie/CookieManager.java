package cookie;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookiePolicy;

/**
 * Cookies of the MTOP network calls: setup installs a process-wide cookie store for
 * HttpURLConnection, unless one is already installed.
 */
public final class CookieManager {

    private CookieManager() {
    }

    public static synchronized void setup(Context context) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new java.net.CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
