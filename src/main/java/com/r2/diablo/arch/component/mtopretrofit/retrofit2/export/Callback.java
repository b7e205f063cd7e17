package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

import app.api.response.MtopResult2;

/**
 * Communicates responses from a server or offline requests. One and only one method will be
 * invoked in response to a given request.
 */
public interface Callback<T> {
    /**
     * Invoked for a received HTTP response.
     * <p>
     * Note: An HTTP response may still indicate an application-level failure.
     */
    void onResponse(Call<T> call, MtopResult2<T> response);

    /**
     * Invoked when a network exception occurred talking to the server or when an unexpected
     * exception occurred creating the request or processing the response.
     */
    void onFailure(Call<T> call, Throwable t);
}
