package cn.brivovia.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's user agent: the system's HTTP agent followed by the app and its version.
 */
public class UserAgentUtil {

    public static String getUserAgent(Context context) {
        String system = System.getProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + ")");
        String version = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception ignored) {
                // version stays empty
            }
        }
        return FileSizeUtil.formatUserAgent(system + " NineGameClient/" + version);
    }

    public static String userAgent(Context context) {
        return getUserAgent(context);
    }
}
