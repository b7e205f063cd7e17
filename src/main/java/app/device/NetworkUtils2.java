package app.device;

import android.content.Context;

import app.network.NetworkUtil;
import app.prefs2.SdkEnvironment;

/**
 * The network's name for the public params, web user agents and stats.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /** "wifi", "2g_wap", "2g", "3g", "4g", "5g" or "unavailable". */
    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static String getNetworkTypeName() {
        return getNetworkTypeName(SdkEnvironment.getInstance().getApplication());
    }
}
