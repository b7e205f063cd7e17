/*
 * Default network hooks that change nothing: the connection is returned as given and each request
 * is passed straight on through the chain. The static sNetworkInterceptor holds the one instance
 * that both the static wrapperConnection helper and the nested StethoInterceptor forward to, so
 * callers can reach the hooks without holding an instance.
 */
package com.r2.diablo.arch.component.maso.core.network.net.interceptor;

import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NetworkInterceptor implements INetworkInterceptor {

    private static INetworkInterceptor sNetworkInterceptor = new NetworkInterceptor();

    public static HttpURLConnection wrapperConnection(HttpURLConnection httpURLConnection) {
        return sNetworkInterceptor.httpUrlConnectionWrapper(httpURLConnection);
    }

    @Override
    public HttpResponse2 intercept(Interceptor.Chain chain) throws IOException {
        // Proceeds with the request exactly as received, so the response comes unchanged from the
        // rest of the chain.
        return chain.proceed(chain.request());
    }

    @Override
    public HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection httpURLConnection) {
        return httpURLConnection;
    }

    /**
     * Adapts the hooks to the Interceptor type that a chain accepts by forwarding each call to
     * sNetworkInterceptor.
     */
    public static class StethoInterceptor implements Interceptor {

        @Override
        public HttpResponse2 intercept(Chain chain) throws IOException {
            return sNetworkInterceptor.intercept(chain);
        }
    }
}
