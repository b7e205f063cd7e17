package app.network;

import android.content.Context;

import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;

/**
 * The network the device is on, as the video and stat code asks for it.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkStateManager.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStateManager.isNetworkAvailable(context);
    }

    public static boolean isWifi() {
        return NetworkStateManager.getNetworkState().isWifi();
    }

    /** The network's name: "wifi", "2g_wap", "2g", "3g", "4g", "5g" or "unavailable". */
    public static String getNetworkType(Context context) {
        return NetworkStateManager.getNetworkState(context).getName();
    }

    public static String getNetType(Context context) {
        return getNetworkType(context);
    }

    /** A finished video starts again by itself only on wifi, where it costs the user no data. */
    public static boolean isAutoReplayAllowed() {
        return NetworkStateManager.getNetworkState() == NetworkState.WIFI;
    }
}
