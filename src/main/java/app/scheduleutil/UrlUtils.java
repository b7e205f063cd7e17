package app.scheduleutil;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

/**
 * Url helpers of the prefetch schedule.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Host and path of url, without scheme, port, query or fragment, e.g. "a.com/x/y"; "" for an
     * empty url, so two results can be compared with equals.
     */
    public static String getHostAndPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        return (host == null ? "" : host) + (path == null ? "" : path);
    }

    /** Grey (test traffic) request headers are sent only by a debuggable build. */
    public static boolean isGreyAllowed() {
        ApplicationInfo info = SdkEnvironment.getInstance().getApplication().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
