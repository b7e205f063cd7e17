package com.r2.diablo.arch.component.maso.core.network.net;

/**
 * Performs network requests.
 */
public interface INet {

    /**
     * @return the answer, or null when there is none
     */
    Response performRequest(Request request);

    void performRequest(Request request, ICallback callback);
}
