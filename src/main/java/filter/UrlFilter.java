package filter;

import android.net.Uri;
import android.text.TextUtils;

import utils.ConfigUtils;

/**
 * Which navigations of the schedule (preload) module also start a pageRender preload: web pages
 * (http or https), while the page_render_enable switch is on.
 */
public final class UrlFilter {

    private UrlFilter() {
    }

    public static boolean shouldPreloadPageRender(String url) {
        if (TextUtils.isEmpty(url) || !ConfigUtils.getBoolean("page_render_enable", false)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
