package app.util;

import cn.brivovia.library.network.state.NetworkState;
import cn.brivovia.library.network.state.NetworkStateManager;

/**
 * The current network for the account requests' client info.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /** Null while the device has no network. */
    public static NetworkInfo2 getNetworkInfo() {
        NetworkState state = NetworkStateManager.getNetworkState();
        return state.isAvailable() ? new NetworkInfo2(state.getName()) : null;
    }

    public static final class NetworkInfo2 {

        private final String netType;

        NetworkInfo2(String netType) {
            this.netType = netType;
        }

        /** "wifi", "2g_wap", "2g", "3g", "4g" or "5g". */
        public String getNetType() {
            return netType;
        }
    }
}
