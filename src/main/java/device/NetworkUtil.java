package device;

import cn.brivovia.library.network.state.NetworkStateManager;

/**
 * The network the device is on, for the account requests' device params.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static NetworkType getNetworkType() {
        return new NetworkType(NetworkStateManager.getNetworkState().getName());
    }

    public static final class NetworkType {

        private final String typeName;

        NetworkType(String typeName) {
            this.typeName = typeName;
        }

        /** "wifi", "2g_wap", "2g", "3g", "4g", "5g" or "unavailable". */
        public String getTypeName() {
            return typeName;
        }
    }
}
