// Stand-in for the PHA (progressive hybrid app) container SDK: the answer to a request of the container.
package com.taobao.pha.core.network;

import java.util.List;
import java.util.Map;

public interface INetworkResponse {
    int getStatusCode();

    Map<String, List<String>> getHeaders();

    byte[] getData();
}
