package url;

import android.net.Uri;

/**
 * The query text that hands the signed-in state to an account web page.
 */
public final class UrlParamBuilder {

    private UrlParamBuilder() {
    }

    public static String build(String sessionId) {
        return "sid=" + Uri.encode(sessionId);
    }
}
