package com.r2.diablo.arch.component.maso.core.network.net;

/**
 * Told the answer of an asynchronous request, or why there is none.
 */
public interface ICallback {

    void onResponse(Response response);

    void onFailure(Exception e);
}
