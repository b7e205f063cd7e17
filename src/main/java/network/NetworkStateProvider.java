package network;

import android.content.Context;

import com.r2.diablo.arch.component.networkbase.core.NetworkState;

import cn.brivovia.library.network.state.NetworkStateManager;

/**
 * The device's network state in the network base's terms, read from the library's
 * {@link NetworkStateManager}.
 */
public class NetworkStateProvider {

    private NetworkStateProvider() {
    }

    public static NetworkState getNetworkState(Context context) {
        return NetworkState.valueOf(NetworkStateManager.getNetworkState(context).name());
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context).isAvailable();
    }
}
