// Stand-in for the PHA (progressive hybrid app) container SDK: the container's network requests.
package com.taobao.pha.core.network;

import java.util.Map;

public interface INetworkHandler {
    /** the body of a GET of url, or null on failure */
    String getStringSync(String url, Map<String, String> params);

    INetworkResponse requestSync(String url, String method, Map<String, String> params);
}
