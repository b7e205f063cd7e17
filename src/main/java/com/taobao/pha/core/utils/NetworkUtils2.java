/*
 * Passes synchronous requests to the network handler held by the PhaCore instance, with
 * requestStringSync returning a string and requestSync a response object; both return null when no
 * handler is registered, so callers must check the result.
 */
package com.taobao.pha.core.utils;

import androidx.annotation.NonNull;

import com.taobao.pha.core.PhaCore;
import com.taobao.pha.core.network.INetworkHandler;
import com.taobao.pha.core.network.INetworkResponse;

import java.util.Map;

public class NetworkUtils2 {

    public static String requestStringSync(@NonNull String url, Map<String, String> params) {

        INetworkHandler networkHandler = PhaCore.getInstance().getNetworkHandler();
        if (networkHandler != null) {
            return networkHandler.getStringSync(url, params);
        }

        return null;
    }

    public static INetworkResponse requestSync(@NonNull String url, String method, Map<String, String> params) {

        INetworkHandler networkHandler = PhaCore.getInstance().getNetworkHandler();
        if (networkHandler != null) {
            return networkHandler.requestSync(url, method, params);
        }
        return null;
    }
}
