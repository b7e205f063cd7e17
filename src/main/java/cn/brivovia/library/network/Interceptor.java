package cn.brivovia.library.network;

import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.NGResponse;

/**
 * Sees every request that NGNetwork sends, in the order the interceptors were added; proceed hands
 * the request on to the next one and finally to the gateway.
 */
public interface Interceptor {
    NGResponse intercept(Chain chain);

    interface Chain {
        NGRequest request();

        NGResponse proceed(NGRequest request);
    }
}
