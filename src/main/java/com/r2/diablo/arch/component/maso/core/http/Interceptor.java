package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/**
 * Observes, changes or answers a call on its way through the client. An interceptor usually calls
 * chain.proceed(chain.request()) and returns, possibly changed, the answer it gets.
 */
public interface Interceptor {
    HttpResponse2 intercept(Chain chain) throws IOException;

    interface Chain {
        HttpRequest2 request();

        HttpResponse2 proceed(HttpRequest2 request) throws IOException;
    }
}
