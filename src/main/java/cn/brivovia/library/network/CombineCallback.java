package cn.brivovia.library.network;

import java.util.Map;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;

/**
 * Answer of NGNetwork.combine: every request of the batch mapped to its response.
 */
public interface CombineCallback {
    void onComplete(Map<NGRequest, NGResponse> responses);
}
