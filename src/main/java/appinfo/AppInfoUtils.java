package appinfo;

import android.content.Context;

/**
 * Facts about this app's own package.
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /** The target SDK the app was built for; 0 without a context. */
    public static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getApplicationInfo().targetSdkVersion;
    }
}
