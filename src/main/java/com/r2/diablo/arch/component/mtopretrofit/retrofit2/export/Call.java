package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.IOException;

import app.api.response.MtopResult2;

/**
 * An invocation of a service method. Each call yields its own request and response pair. Use
 * {@link #clone} to make multiple calls with the same parameters to the same service method.
 *
 */
public interface Call<T> extends Cloneable {

    /**
     * Sends the request synchronously and blocks until the result arrives. A call can be executed
     * or enqueued only once. Clone it to send the same request again.
     */
    MtopResult2<T> execute() throws IOException;
    /**
     * Asynchronously send the request and notify {@code callback} of its response or if an error
     * occurred talking to the server, creating the request, or processing the response.
     */
    void enqueue(Callback<T> callback);

    /** Returns true if this call has been either {@linkplain #execute() executed} or {@linkplain #enqueue(Callback) enqueued}.*/
    boolean isExecuted();

    /**
     * Cancels the request, if possible.
     */
    void cancel();

    /** True if {@linkplain #cancel() canceled}. */
    boolean isCanceled();

    /**
     * Create a new, independent call with the same underlying representation.
     */
    Call<T> clone();

    /** Returns the mtop request that initiated this HTTP call. */
    MtopBusiness request();
}
