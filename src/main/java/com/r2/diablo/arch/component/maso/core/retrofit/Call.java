package com.r2.diablo.arch.component.maso.core.retrofit;

import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;

import java.io.IOException;

import result.RequestResult;

/**
 * A call of a service method: executed once (clone() gives a fresh call to send again), and can
 * be cancelled from another thread.
 *
 * @param <T> type of the answer body
 */
public interface Call<T> extends Cloneable {
    /** Sends the request on the calling thread and returns the answer. */
    RequestResult<T> execute() throws IOException;

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    /** The HTTP request the call sends. */
    HttpRequest2 request();
}
