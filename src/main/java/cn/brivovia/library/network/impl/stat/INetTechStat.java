package cn.brivovia.library.network.impl.stat;

import cn.brivovia.library.network.impl.NGRequest;

/**
 * Technical statistics of requests: start, success and failure of each one.
 */
public interface INetTechStat {
    void statRequestStartAsync(NGRequest request);

    void statRequestSuccessAsync(NGRequest request, String traceId);

    void statRequestFailureAsync(NGRequest request, int retCode, String errCode, String errMsg, String title, String traceId);
}
